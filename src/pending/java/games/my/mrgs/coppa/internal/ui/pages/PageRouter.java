/*
 * Keeps one instance of each COPPA web page, tracks which one is shown, and turns URLs coming from
 * the shown page into navigation or listener callbacks. processUrl hands the URL to the current
 * page, whose process method calls back the onProcess overload for its own type. Each overload
 * first ignores any URL that matches a web address pattern, then reads markers from the URL. Every
 * page switch goes through changePage, which updates currentPage and tells the listener. Until a
 * show method is called, currentPage is null, so URLs and back requests are ignored.
 */
package games.my.mrgs.coppa.internal.ui.pages;

import android.net.UrlQuerySanitizer;
import android.util.Log;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.coppa.internal.data.Localization;
import games.my.mrgs.coppa.internal.ui.CoppaOptions;
import games.my.mrgs.utils.MRGSStringUtils;

import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class PageRouter implements PageVisitor {

    /**
     * Receives what the pages produce: the birthday verdict, the entered email, resend and confirm
     * requests, and each page switch.
     */
    public interface OnRoteListener {
        void onBirthdayChanged(boolean overAged);
        void onHandleEmail(@Nullable String email);
        void sendEmailAgain();
        void onCheckResult();
        void onPageChanged(@NonNull WebPage page);
    }

    @NonNull
    private final CoppaOptions coppaOptions;

    @NonNull
    private final OnRoteListener listener;

    @Nullable
    private WebPage currentPage;

    @NonNull
    private final Map<Class<?>, WebPage> pages = new HashMap<>();

    @Override
    public void onProcess(@NonNull BirthdayPage page, @Nullable String url) {
        if (handleRealUrl(url)) return;

        if (MRGSStringUtils.isNotEmpty(url)) {
            // Any URL containing overAged counts as over age; any other non-empty URL reports
            // false.
            boolean overAged = url.contains("overAged");
            listener.onBirthdayChanged(overAged);
        }
    }

    @Override
    public void onProcess(@NonNull EmailPage page, @Nullable String url) {
        if (handleRealUrl(url)) return;

        if (MRGSStringUtils.isNotEmpty(url)) {
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
            // Without this the sanitizer keeps only registered parameters, so parentEmail would
            // not be read.
            sanitizer.setAllowUnregisteredParamaters(true);
            sanitizer.parseUrl(url);

            if (sanitizer.hasParameter("parentEmail")) {
                String email = sanitizer.getValue("parentEmail");
                listener.onHandleEmail(email);
            } else {
                // Back action
                WebPage backTo = pages.get(page.getPreviousPage());
                Log.d("MRGSCOPPA.Navigation", "show page: birthday");
                changePage(backTo);
            }
        }
    }

    @Override
    public void onProcess(@NonNull CheckResultPage page, @Nullable String url) {
        if (handleRealUrl(url)) return;

        if (MRGSStringUtils.isNotEmpty(url)) {
            // Markers are checked by substring in this order, so a URL holding several markers
            // takes the first match; a URL with none is ignored.
            if (url.contains("changeEmail")) {
                // Change Email Address
                changePage(pages.get(EmailPage.class));
            } else if (url.contains("sendEmailAgain")) {
                // Send Email Again
                listener.sendEmailAgain();
            } else if (url.contains("checkConfirm")) {
                listener.onCheckResult();
            }
        }
    }

    @Override
    public void onProcess(@NonNull RestrictPage page, @Nullable String url) {
        if (handleRealUrl(url)) return;

        // Any other URL, including an empty one, returns to the birthday page.
        changePage(pages.get(BirthdayPage.class));
    }

    public PageRouter(@NonNull CoppaOptions coppaOptions, @NonNull OnRoteListener listener) {
        this.coppaOptions = coppaOptions;
        this.listener = listener;
        // Pages are built here so that every show method finds its page in the map.
        prepareRoutes();
    }

    /**
     * A null page, such as a missing map entry, leaves currentPage unchanged and the listener is
     * not called.
     */
    private void changePage(@Nullable WebPage page) {
        if (page != null) {
            currentPage = page;
            listener.onPageChanged(page);
        }
    }

    /**
     * True for URLs that match a web address pattern; the callers then stop without navigating.
     */
    private boolean handleRealUrl(String url) {
        return Patterns.WEB_URL.matcher(url).matches();
    }

    private void prepareRoutes() {
        Localization localization = coppaOptions.getHtmlLocalization();

        pages.put(BirthdayPage.class, new BirthdayPage(
                coppaOptions.getBirthdayFile(), "coppa/mrgscoppa_birthday.html", localization));

        pages.put(EmailPage.class, new EmailPage(
                coppaOptions.getEmailFile(), "coppa/mrgscoppa_email.html", localization));

        pages.put(CheckResultPage.class, new CheckResultPage(
                coppaOptions.getCheckFile(), "coppa/mrgscoppa_check.html", localization));

        pages.put(RestrictPage.class, new RestrictPage(
                coppaOptions.getRestrictFile(), "coppa/mrgscoppa_restrict.html", localization));
    }

    public boolean canGoBack() {
        return currentPage != null && currentPage.hasPreviousPage();
    }

    public void goBack() {
        if (currentPage != null) {
            WebPage backTo = pages.get(currentPage.getPreviousPage());
            // A null previous page looks up the null key, which HashMap answers with null, so
            // nothing changes.
            changePage(backTo);
        }
    }

    public void processUrl(@Nullable String url) {
        if (currentPage != null) {
            currentPage.process(this, url);
        }
    }

    public void shouCheckResult(@NonNull String email) {
        CheckResultPage page = (CheckResultPage) pages.get(CheckResultPage.class);
        // The email is set before switching so that the page's localization has it.
        page.setEmail(email);
        Log.d("MRGSCOPPA.Navigation", "show page: check result");
        changePage(page);
    }

    public void showBirthday() {
        WebPage page = pages.get(BirthdayPage.class);
        Log.d("MRGSCOPPA.Navigation", "show page: birthday");
        changePage(page);
    }

    public void showEmail() {
        WebPage page = pages.get(EmailPage.class);
        Log.d("MRGSCOPPA.Navigation", "show page: email");
        changePage(page);
    }

    public void showRestrict() {
        WebPage page = pages.get(RestrictPage.class);
        Log.d("MRGSCOPPA.Navigation", "show page: restrict result");
        changePage(page);
    }
}
