/*
 * Page shown after a parent email is submitted. On top of the base placeholder filling, it inserts
 * the stored email and turns the page's relative action links into about:blank URLs, which
 * PageNavigator.visitCheck tells apart by substring. Its parent page is EmailPage.
 */
package games.my.mrgs.coppa.internal.ui.pages;

import android.content.Context;
import android.text.TextUtils;

import games.my.mrgs.coppa.internal.data.Localization;

import java.util.Arrays;
import java.util.List;

public class CheckPage extends WebPage {

    /**
     * Set by PageNavigator.showCheckResult before the page is shown. It is read whenever the HTML
     * is filled.
     */
    public String parentEmail = null;


    public CheckPage(String path, String fallbackPath, Localization localization) {
        super(path, fallbackPath, localization);
    }

    @Override
    public Class getParentPageClass() {
        return EmailPage.class;
    }

    @Override
    public List getPlaceholders() {
        return Arrays.asList(
                PlaceHolder.CHECK_TITLE,
                PlaceHolder.CHECK_BODY,
                PlaceHolder.CHECK_CHANGE_EMAIL,
                PlaceHolder.CHECK_SEND_EMAIL_AGAIN,
                PlaceHolder.CHECK_BTN
        );
    }

    /**
     * The base placeholders are filled first, then the email is HTML-encoded into its token so
     * characters such as < or & in an address cannot break the markup. After that, each "?action="
     * link gets an about:blank prefix.
     */
    @Override
    public final String fillPlaceholders(Context context, String html) {
        return super.fillPlaceholders(context, html)
                .replace("$COPPA_EMAIL_PLACEHOLDER$", TextUtils.htmlEncode(parentEmail))
                .replace("?action=changeEmail", "about:blank?action=changeEmail")
                .replace("?action=sendEmailAgain", "about:blank?action=sendEmailAgain");
    }

    @Override
    public void dispatch(PageVisitor visitor, String url) {
        visitor.visitCheck(this, url);
    }

    public void setParentEmail(String email) {
        parentEmail = email;
    }
}
