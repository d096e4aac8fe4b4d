/*
 * Operations a presenter calls to drive the email dialog: a loading message, alerts, HTML pages,
 * the keyboard and dismissal. The activity and context may both be null.
 */
package games.my.mrgs.coppa.internal.ui;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface Contract$View {

    void showLoader(@NonNull String message);

    void hideLoader();

    void showError(@NonNull String title, @NonNull String message);

    void showPage(@NonNull String html);

    void closeDialog();

    void hideKeyboard();

    @Nullable
    Activity getActivity();

    @Nullable
    Context getContext();
}
