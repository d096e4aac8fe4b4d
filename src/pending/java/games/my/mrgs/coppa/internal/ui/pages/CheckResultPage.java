/*
 * Describes the web page shown after a parent email is entered. It reports its own type to a
 * PageVisitor and names EmailPage as the page to go back to. After the base localization has run,
 * it fills in the stored email and rewrites the page's relative action links.
 */
package games.my.mrgs.coppa.internal.ui.pages;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.coppa.internal.data.Localization;

import java.util.Arrays;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CheckResultPage extends WebPage {

    private static final String PLACEHOLDER_EMAIL = "$COPPA_EMAIL_PLACEHOLDER$";
    private static final String PLACEHOLDER_CHANGE_EMAIL = "?action=changeEmail";
    private static final String PLACEHOLDER_SEND_EMAIL_AGAIN = "?action=sendEmailAgain";

    private static final String ACTION_CHANGE_EMAIL = "about:blank?action=changeEmail";
    private static final String ACTION_SEND_EMAIL_AGAIN = "about:blank?action=sendEmailAgain";

    /**
     * Stays null until setEmail is called; String.replace throws NullPointerException on a null
     * replacement, so onLocalizeContent needs the email set first.
     */
    private String email = null;

    public CheckResultPage(@NonNull String resPath, @NonNull String outputPath, @NonNull Localization localization) {
        super(resPath, outputPath, localization);
    }

    @Override
    public void process(@NonNull PageVisitor visitor, @NonNull String url) {
        visitor.onProcess(this, url);
    }

    @Nullable
    @Override
    public Class<?> getPreviousPage() {
        return EmailPage.class;
    }

    @NonNull
    @Override
    public List<PlaceHolder> getSupportedHolders() {
        return Arrays.asList(
                PlaceHolder.CHECK_TITLE,
                PlaceHolder.CHECK_BODY,
                PlaceHolder.CHECK_CHANGE_EMAIL,
                PlaceHolder.CHECK_SEND_EMAIL_AGAIN,
                PlaceHolder.CHECK_BTN
        );
    }

    public void setEmail(@NonNull String email) {
        this.email = email;
    }

    @NonNull
    @Override
    public final String onLocalizeContent(@NonNull Context context, @NonNull String content) {
        // The email is substituted first, then the links; for example href="?action=changeEmail"
        // becomes href="about:blank?action=changeEmail", which the router matches by the word
        // changeEmail.
        return super.onLocalizeContent(context, content)
                .replace(PLACEHOLDER_EMAIL, email)
                .replace(PLACEHOLDER_CHANGE_EMAIL, ACTION_CHANGE_EMAIL)
                .replace(PLACEHOLDER_SEND_EMAIL_AGAIN, ACTION_SEND_EMAIL_AGAIN);
    }
}
