/*
 * Page shown when access is restricted. It fills three restrict placeholders. Its dispatch goes to
 * visitRestrict, where any non-web URL returns to the birthday page.
 */
package games.my.mrgs.coppa.internal.ui.pages;

import games.my.mrgs.coppa.internal.data.Localization;

import java.util.Arrays;
import java.util.List;

public class RestrictPage extends WebPage {
    public RestrictPage(String path, String fallbackPath, Localization localization) {
        super(path, fallbackPath, localization);
    }

    @Override
    public List getPlaceholders() {
        // Only these three tokens are replaced in the loaded HTML.
        return Arrays.asList(
                PlaceHolder.RESTRICT_TITLE,
                PlaceHolder.RESTRICT_BODY,
                PlaceHolder.RESTRICT_BTN_BACK
        );
    }

    @Override
    public void dispatch(PageVisitor visitor, String url) {
        visitor.visitRestrict(this, url);
    }
}
