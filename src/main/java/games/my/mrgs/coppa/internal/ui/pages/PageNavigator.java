/*
 * Keeps one instance of each page, keyed by its class, and tracks which page is current.
 * dispatchUrl hands a URL to the current page, and that page calls back its own visit method. The
 * visit method then either shows another page or reports an event to NavigationListener. The
 * constructor builds all pages first, so the show methods can rely on the map. currentPage stays
 * null until a page is shown.
 */
package games.my.mrgs.coppa.internal.ui.pages;

import games.my.mrgs.utils.MRGSStringUtils;

import android.net.UrlQuerySanitizer;
import android.util.Log;
import android.util.Patterns;

import games.my.mrgs.coppa.internal.data.Localization;
import games.my.mrgs.coppa.internal.ui.CoppaOptions;

import java.util.HashMap;
import java.util.Map;

public final class PageNavigator implements PageVisitor {

    /**
     * Maps each page class to its single instance. Pages are created once, so CheckPage keeps its
     * stored email between visits.
     */
    public final Map pages = new HashMap();
    public final NavigationListener listener;
    public final CoppaOptions options;
    public WebPage currentPage;

    public PageNavigator(CoppaOptions options, NavigationListener listener) {
        this.options = options;
        this.listener = listener;
        initPages();
    }

    /**
     * Every visit method ignores URLs that match Patterns.WEB_URL, so ordinary web links cause no
     * navigation.
     */
    public final boolean isWebUrl(String url) {
        return Patterns.WEB_URL.matcher(url).matches();
    }

    @Override
    public void visitCheck(CheckPage page, String url) {
        if (isWebUrl(url)) {
            return;
        }

        // The substring tests run in order. A URL that contains both "changeEmail" and
        // "sendEmailAgain" only opens the email page.
        if (MRGSStringUtils.isNotEmpty(url)) {
            if (url.contains("changeEmail")) {
                WebPage emailPage = (WebPage) pages.get(EmailPage.class);
                showPage(emailPage);
            } else if (url.contains("sendEmailAgain")) {
                listener.onResendEmailRequested();
            } else if (url.contains("checkConfirm")) {
                listener.onCheckConfirmed();
            }
        }
    }

    @Override
    public void visitBirthday(BirthdayPage page, String url) {
        if (isWebUrl(url)) {
            return;
        }

        if (MRGSStringUtils.isNotEmpty(url)) {
            // Reports true only when the URL contains "overAged". Any other non-empty, non-web URL
            // reports false.
            listener.onAgeChecked(url.contains("overAged"));
        }
    }

    @Override
    public void visitRestrict(RestrictPage page, String url) {
        if (isWebUrl(url)) {
            return;
        }

        // Unlike the other visits, this one has no emptiness test: any non-web URL, even an empty
        // one, returns to the birthday page.
        WebPage birthdayPage = (WebPage) pages.get(BirthdayPage.class);
        showPage(birthdayPage);
    }

    @Override
    public void visitEmail(EmailPage page, String url) {
        if (isWebUrl(url)) {
            return;
        }

        if (MRGSStringUtils.isNotEmpty(url)) {
            // Allowing unregistered parameters lets the sanitizer keep parentEmail even though it
            // was never registered. Example: "about:blank?parentEmail=x" calls
            // onParentEmailEntered, while "about:blank?action=back" shows the birthday page.
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
            sanitizer.setAllowUnregisteredParamaters(true);
            sanitizer.parseUrl(url);

            if (sanitizer.hasParameter("parentEmail")) {
                String email = sanitizer.getValue("parentEmail");
                listener.onParentEmailEntered(email);
            } else {
                WebPage birthdayPage = (WebPage) pages.get(page.getParentPageClass());
                Log.d("MRGSCOPPA.Navigation", "show page: birthday");
                showPage(birthdayPage);
            }
        }
    }

    /**
     * True on EmailPage and CheckPage, which name a parent class. False on BirthdayPage and
     * RestrictPage, and false before any page is shown.
     */
    public boolean canGoBack() {
        return currentPage != null && currentPage.hasParentPage();
    }

    /**
     * A null page is ignored, so a missing map entry leaves the current page and the listener
     * unchanged.
     */
    public final void showPage(WebPage page) {
        if (page != null) {
            currentPage = page;
            listener.onPageChanged(page);
        }
    }

    /**
     * On a page with no parent, HashMap.get(null) returns null and showPage does nothing, so the
     * current page stays.
     */
    public void goBack() {
        if (currentPage != null) {
            Class parentClass = currentPage.getParentPageClass();
            WebPage parentPage = (WebPage) pages.get(parentClass);
            showPage(parentPage);
        }
    }

    public final void initPages() {
        Localization localization = options.getLocalization();
        // Birthday page
        pages.put(BirthdayPage.class, new BirthdayPage(
                options.getBirthdayPath(), "coppa/mrgscoppa_birthday.html", localization
        ));
        // Email page
        pages.put(EmailPage.class, new EmailPage(
                options.getEmailPath(), "coppa/mrgscoppa_email.html", localization
        ));
        // Check page
        pages.put(CheckPage.class, new CheckPage(
                options.getCheckPath(), "coppa/mrgscoppa_check.html", localization
        ));
        // Restrict page
        pages.put(RestrictPage.class, new RestrictPage(
                options.getRestrictPath(), "coppa/mrgscoppa_restrict.html", localization
        ));
    }

    /**
     * URLs that arrive before any page is shown are dropped.
     */
    public void dispatchUrl(String url) {
        if (currentPage != null) {
            currentPage.dispatch(this, url);
        }
    }

    /**
     * The email is stored before showPage, so the page is ready to be filled when onPageChanged
     * fires.
     */
    public void showCheckResult(String parentEmail) {
        CheckPage page = (CheckPage) pages.get(CheckPage.class);
        page.setParentEmail(parentEmail);
        Log.d("MRGSCOPPA.Navigation", "show page: check result");
        showPage(page);
    }

    public void showBirthday() {
        WebPage birthdayPage = (WebPage) pages.get(BirthdayPage.class);
        Log.d("MRGSCOPPA.Navigation", "show page: birthday");
        showPage(birthdayPage);
    }

    public void showEmail() {
        WebPage emailPage = (WebPage) pages.get(EmailPage.class);
        Log.d("MRGSCOPPA.Navigation", "show page: email");
        showPage(emailPage);
    }

    public void showRestrict() {
        WebPage page = (WebPage) pages.get(RestrictPage.class);
        Log.d("MRGSCOPPA.Navigation", "show page: restrict result");
        showPage(page);
    }

    public interface NavigationListener {
        void onResendEmailRequested();

        void onAgeChecked(boolean over);

        void onCheckConfirmed();

        void onPageChanged(WebPage page);

        void onParentEmailEntered(String parentEmail);
    }
}
