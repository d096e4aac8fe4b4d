/*
 * Base for the flow pages. It holds a primary and a fallback asset path plus the localization
 * texts. loadHtml reads the primary asset, falls back when the result is empty or unreadable, and
 * then fillPlaceholders swaps each token the subclass lists for its localized text. Subclasses
 * supply the token list and the dispatch to their visit method, and may name a parent page class
 * for back navigation.
 */
package games.my.mrgs.coppa.internal.ui.pages;

import games.my.mrgs.utils.MRGSStreamUtils;
import games.my.mrgs.utils.MRGSStringUtils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import androidx.annotation.Nullable;

import games.my.mrgs.coppa.internal.data.Localization;

import java.io.InputStream;
import java.util.List;

public abstract class WebPage {

    public final String primaryPath;
    public final String fallbackPath;
    public final Localization localization;

    public WebPage(String path, String fallbackPath, Localization localization) {
        this.primaryPath = path;
        this.fallbackPath = fallbackPath;
        this.localization = localization;
    }

    /**
     * Only the tokens returned here are replaced. Tokens that belong to other pages stay in the
     * HTML as they are.
     */
    public abstract List getPlaceholders();

    @Nullable
    public Class getParentPageClass() {
        return null;
    }

    public boolean hasParentPage() {
        return getParentPageClass() != null;
    }

    /**
     * Skips any token not present in the HTML. String.replace changes every occurrence of a token.
     * In the localized text, line separators become <br>: on Android, where the separator is "\n",
     * "A\nB" becomes "A<br>B".
     */
    public String fillPlaceholders(Context context, String html) {
        List<PlaceHolder> placeholders = getPlaceholders();
        String result = html;
        for (PlaceHolder ph : placeholders) {
            if (result.contains(ph.placeholder)) {
                String localized = localizedValue(ph).replaceAll(
                        System.lineSeparator(), "<br>");
                result = result.replace(ph.placeholder, localized);
            }
        }
        return result;
    }

    public abstract void dispatch(PageVisitor visitor, String url);

    /**
     * Maps each constant to its Localization getter. The default branch is reached only by a
     * constant that has no case here.
     */
    public final String localizedValue(PlaceHolder placeholder) {
        switch (placeholder) {
            case BIRTHDAY_TITLE:
                return localization.getBirthdayTitle();
            case BIRTHDAY_BODY:
                return localization.getBirthdayBody();
            case BIRTHDAY_BTN_POSITIVE:
                return localization.getBirthdayBtnPositive();
            case BIRTHDAY_BTN_NEGATIVE:
                return localization.getBirthdayBtnNegative();
            case CHECK_TITLE:
                return localization.getCheckTitle();
            case CHECK_BODY:
                return localization.getCheckBody();
            case CHECK_CHANGE_EMAIL:
                return localization.getCheckChangeEmail();
            case CHECK_SEND_EMAIL_AGAIN:
                return localization.getCheckSendEmailAgain();
            case CHECK_BTN:
                return localization.getCheckBtn();
            case EMAIL_TITLE:
                return localization.getEmailTitle();
            case EMAIL_BODY:
                return localization.getEmailBody();
            case EMAIL_INPUT_HINT:
                return localization.getEmailInputHint();
            case EMAIL_BTN_SUBMIT:
                return localization.getEmailBtnSubmit();
            case EMAIL_BTN_BACK:
                return localization.getEmailBtnBack();
            case RESTRICT_TITLE:
                return localization.getRestrictTitle();
            case RESTRICT_BODY:
                return localization.getRestrictBody();
            case RESTRICT_BTN_BACK:
                return localization.getRestrictBtnBack();
            default:
                throw new IllegalStateException("Unknown placeholder: " +
                        placeholder.placeholder);
        }
    }

    /**
     * For example, if the primary path "custom/birthday.html" is missing or empty, readAsset
     * returns null or "", and the fallback "coppa/mrgscoppa_birthday.html" is read instead.
     */
    @Nullable
    public final String loadHtml(Context context) {
        String html = readAsset(context, primaryPath);
        if (MRGSStringUtils.isEmpty(html)) {
            html = readAsset(context, fallbackPath);
        }
        return fillPlaceholders(context, html);
    }

    /**
     * Paths are resolved inside the app's assets through AssetManager.open. Any exception, such as
     * a missing file, is logged and turned into null.
     */
    @Nullable
    public final String readAsset(Context context, String pagePath) {
        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open(pagePath);
            return MRGSStreamUtils.streamToString(is);
        } catch (Exception e) {
            Log.e("MRGSCoppaDialog", "Could not open COPPA file: " + primaryPath, e);
            return null;
        }
    }

    /**
     * The $-delimited token strings are searched for literally in the page HTML.
     */
    public enum PlaceHolder {
        BIRTHDAY_TITLE("$COPPA_BIRTHDAY_TITLE$"),
        BIRTHDAY_BODY("$COPPA_BIRTHDAY_BODY$"),
        BIRTHDAY_BTN_POSITIVE("$COPPA_BIRTHDAY_BTN_POSITIVE$"),
        BIRTHDAY_BTN_NEGATIVE("$COPPA_BIRTHDAY_BTN_NEGATIVE$"),
        CHECK_TITLE("$COPPA_CHECK_TITLE$"),
        CHECK_BODY("$COPPA_CHECK_BODY$"),
        CHECK_CHANGE_EMAIL("$COPPA_CHECK_CHANGE_EMAIL$"),
        CHECK_SEND_EMAIL_AGAIN("$COPPA_CHECK_SEND_EMAIL_AGAIN$"),
        CHECK_BTN("$COPPA_CHECK_BTN$"),
        EMAIL_TITLE("$COPPA_EMAIL_TITLE$"),
        EMAIL_BODY("$COPPA_EMAIL_BODY$"),
        EMAIL_INPUT_HINT("$COPPA_EMAIL_INPUT_HINT$"),
        EMAIL_BTN_SUBMIT("$COPPA_EMAIL_BTN_SUBMIT$"),
        EMAIL_BTN_BACK("$COPPA_EMAIL_BTN_BACK$"),
        RESTRICT_TITLE("$COPPA_RESTRICT_TITLE$"),
        RESTRICT_BODY("$COPPA_RESTRICT_BODY$"),
        RESTRICT_BTN_BACK("$COPPA_RESTRICT_BTN_BACK$");

        final String placeholder;

        PlaceHolder(String ph) {
            placeholder = ph;
        }

        /**
         * Returns a new array on each call, holding the same constants in declaration order.
         */
        public static PlaceHolder[] getAll() {
            return new PlaceHolder[]{
                    BIRTHDAY_TITLE, BIRTHDAY_BODY,
                    BIRTHDAY_BTN_POSITIVE, BIRTHDAY_BTN_NEGATIVE,
                    CHECK_TITLE, CHECK_BODY,
                    CHECK_CHANGE_EMAIL,
                    CHECK_SEND_EMAIL_AGAIN,
                    CHECK_BTN,
                    EMAIL_TITLE, EMAIL_BODY, EMAIL_INPUT_HINT, EMAIL_BTN_SUBMIT, EMAIL_BTN_BACK,
                    RESTRICT_TITLE, RESTRICT_BODY, RESTRICT_BTN_BACK
            };
        }
    }
}
