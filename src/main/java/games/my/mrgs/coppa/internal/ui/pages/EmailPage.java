/*
 * Parent-email entry page. Its parent class is BirthdayPage, so going back from it returns to the
 * birthday page. After the base placeholders are filled, every "?action=back" link gains an
 * about:blank prefix. PageNavigator.visitEmail sends such a URL to the birthday page when it
 * carries no parentEmail parameter.
 */
package games.my.mrgs.coppa.internal.ui.pages;

import android.content.Context;

import games.my.mrgs.coppa.internal.data.Localization;

import java.util.Arrays;
import java.util.List;

public class EmailPage extends WebPage {

    public EmailPage(String path, String fallbackPath, Localization localization) {
        super(path, fallbackPath, localization);
    }

    @Override
    public Class getParentPageClass() {
        // Used by PageNavigator.goBack and canGoBack to step back to the birthday page.
        return BirthdayPage.class;
    }

    @Override
    public List getPlaceholders() {
        return Arrays.asList(
                PlaceHolder.EMAIL_TITLE,
                PlaceHolder.EMAIL_BODY,
                PlaceHolder.EMAIL_INPUT_HINT,
                PlaceHolder.EMAIL_BTN_SUBMIT,
                PlaceHolder.EMAIL_BTN_BACK
        );
    }

    @Override
    public String fillPlaceholders(Context context, String html) {
        return super.fillPlaceholders(context, html)
                .replace("?action=back", "about:blank?action=back");
    }

    @Override
    public void dispatch(PageVisitor visitor, String url) {
        visitor.visitEmail(this, url);
    }
}
