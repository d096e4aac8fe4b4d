/*
 * Operations the presenter calls on the dialog to show pages, overlays and alerts, hide the
 * keyboard, or close.
 */
package coppa2;

import android.content.Context;

public interface CoppaView {
    void showMessage(String message);

    void loadHtml(String html);

    void hideOverlay();

    void closeDialog();

    void showAlert(String title, String text);

    Context getContext();

    void hideKeyboard();
}
