/*
 * Age-entry page of the flow: it lists the four birthday placeholders to fill and routes its URLs
 * to visitBirthday. It keeps the inherited null parent class, so it has no page to go back to.
 */
package games.my.mrgs.coppa.internal.ui.pages;

import games.my.mrgs.coppa.internal.data.Localization;

import java.util.Arrays;
import java.util.List;

public class BirthdayPage extends WebPage {
    public BirthdayPage(String path, String fallbackPath, Localization localization) {
        super(path, fallbackPath, localization);
    }

    @Override
    public List getPlaceholders() {
        // Only these four tokens are replaced in the loaded HTML.
        return Arrays.asList(
                PlaceHolder.BIRTHDAY_TITLE,
                PlaceHolder.BIRTHDAY_BODY,
                PlaceHolder.BIRTHDAY_BTN_POSITIVE,
                PlaceHolder.BIRTHDAY_BTN_NEGATIVE
        );
    }

    /**
     * Sends the URL to the visitor's birthday handler for this page type.
     */
    @Override
    public void dispatch(PageVisitor visitor, String url) {
        visitor.visitBirthday(this, url);
    }
}
