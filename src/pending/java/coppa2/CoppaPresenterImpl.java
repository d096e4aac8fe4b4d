/*
 * Runs the COPPA flow behind the dialog: the age gate, submitting and resending the parent email
 * with a cooldown, checking stored email tokens, and reporting the outcome through the
 * ResultReceiver. PageNavigator drives page changes and calls back through onPageChanged, while
 * web view clicks arrive through onUrlChanged. The EmailToken list in CoppaStorage is shared
 * state: submitEmail appends to it, excludeMatched prunes it, and acceptance or overage clears it.
 * Async callbacks recheck view because detachView can clear it while requests are in flight, and
 * closing is posted to the main handler.
 */
package coppa2;

import utils.Iterables;
import games.my.mrgs.utils.MRGSStringUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import games.my.mrgs.MRGSError;
import games.my.mrgs.coppa.MRGSCOPPA;
import games.my.mrgs.coppa.MRGSCOPPAShowResult;
import games.my.mrgs.coppa.internal.ResultHandler;
import games.my.mrgs.coppa.internal.data.UiLocalization;
import games.my.mrgs.coppa.internal.ui.CoppaOptions;
import games.my.mrgs.coppa.internal.ui.pages.PageNavigator;
import games.my.mrgs.coppa.internal.ui.pages.WebPage;
import games.my.mrgs.gdpr.MRGSGDPR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import coppa.COPPAImpl;
import coppa.CoppaStorage;
import coppa.EmailToken;
import coppa.ResultCallback;

import games.my.mrgs.MRGS;
import errors.CoppaErrors;
import responses.EntriesResponse;
import responses.EntryItem;
import responses.SubmitResponse;

public class CoppaPresenterImpl implements CoppaPresenter, PageNavigator.NavigationListener {

    /**
     * 300 seconds, compared against MRGS.timeUnix in seconds.
     */
    public static final long RESEND_DELAY_SECONDS = TimeUnit.MINUTES.toSeconds(5);
    /**
     * Used only by closeViewLater to defer closing onto the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ResultReceiver resultReceiver;

    /**
     * Becomes null after detachView, after which most entry points return early.
     */
    public CoppaView view;
    public final PageNavigator pages;
    public final CoppaOptions options;
    public final CoppaStorage storage;
    /**
     * Seconds value of the last successful send in this presenter; 0 means none yet, so a stored
     * entry from before can be resent at once.
     */
    public long lastRequestTime = 0;
    /**
     * Newest stored or just-submitted token; resending does nothing while this is null.
     */
    public EmailToken currentEntry = null;

    public CoppaPresenterImpl(CoppaView view,
                              CoppaOptions options,
                              CoppaStorage storage,
                              ResultReceiver resultReceiver) {

        this.view = view;
        this.options = options;
        this.storage = storage;

        // The navigator gets this presenter as its listener, so page changes come back through
        // onPageChanged.
        pages = new PageNavigator(options, this);
        this.resultReceiver = resultReceiver;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void onAgeChecked(boolean confirmed) {
        if (view == null) {
            return;
        }

        // A confirmed age always ends as overage; an unconfirmed one goes to the email page when
        // the age gate is off and to the restrict page when it is on.
        if (!options.isAgeGateEnabled() || confirmed) {
            if (confirmed) {
                finishOverage();
            } else {
                pages.showEmail();
            }
        } else {
            pages.showRestrict();
        }
    }

    @Override
    public void onResendEmailRequested() {
        if (view == null) {
            return;
        }

        if (currentEntry != null) {
            // Example: last send at 1000, now 1120, gives 1000 + 300 - 1120 = 180 seconds left, so
            // the timer alert shows instead of sending.
            long delta = (lastRequestTime + RESEND_DELAY_SECONDS) - MRGS.timeUnix();
            if (delta > 0) {
                showResendTimer(delta);
                return;
            }

            view.showMessage(options.getUiLocalization().getSending());
            submitEmail(currentEntry.getEmail(), new ResultCallback<SubmitResponse>() {
                @Override
                public void onSuccess(SubmitResponse data) {
                    // Updated even if the view is gone so the cooldown still holds for later
                    // requests.
                    lastRequestTime = MRGS.timeUnix();
                    if (view != null) {
                        view.hideOverlay();
                    }
                }

                @Override
                public void onError(MRGSError error) {
                    if (view != null) {
                        view.hideOverlay();
                        showRetryFailed();
                    }
                }
            });
        }
    }

    @Override
    public void onError(IOException error) {
        Log.e("MRGSCoppaPresenter", "WebView has exception, so we close dialog", error);
        // Reports a content error to the caller, then closes on the next main-loop pass.
        ResultHandler.sendError(resultReceiver, CoppaErrors.contentError());
        closeViewLater();
    }

    @Override
    public void onViewReady() {
        if (view == null) {
            return;
        }

        // The loading overlay stays up until onPageChanged hides it.
        view.showMessage(options.getUiLocalization().getLoading());
        // Any stored entry sends the user to the check-result page for its email instead of the
        // birthday page.
        currentEntry = pickLatestEntry();
        if (currentEntry != null) {
            pages.showCheckResult(currentEntry.getEmail());
        } else {
            pages.showBirthday();
        }
    }

    @Override
    public void onCheckConfirmed() {
        if (view == null) {
            return;
        }

        view.showMessage(options.getUiLocalization().getChecking());
        // Sends the tokens of every stored email in one check request.
        List<String> tokens = Iterables.transform(storage.loadEmails(), EmailToken::getToken);
        ((COPPAImpl) MRGSCOPPA.getInstance()).checkEmailTokens(tokens, new ResultCallback<EntriesResponse>() {
            @Override
            public void onSuccess(EntriesResponse payload) {
                if (view == null) {
                    return;
                }

                Context context = view.getContext();
                if (context == null) {
                    return;
                }

                List<EntryItem> entries = payload.getEntries();
                // One accepted entry is enough: storage is cleared, the agreement saved and the
                // dialog closed.
                if (containsAccepted(entries)) {
                    saveAgreementAccepted(context);
                    view.closeDialog();
                } else {
                    // When every stored token came back inactive, the list is empty and the user
                    // starts over at the email page with an expiry alert; otherwise the current
                    // page stays.
                    List<EmailToken> notMatched = excludeMatched(entries);
                    if (notMatched.isEmpty()) {
                        currentEntry = null;
                        pages.showEmail();
                        showUserMessage();
                    }
                    view.hideOverlay();
                }
            }

            @Override
            public void onError(MRGSError error) {
                if (view != null) {
                    view.hideOverlay();
                    showRequestFailed();
                }
            }
        });
    }

    @Override
    public void onUrlChanged(String url) {
        // Runs on the web view client's handler thread, the main thread by default.
        pages.dispatchUrl(url);
    }

    @Override
    public void onPageChanged(WebPage page) {
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        if (context == null) {
            return;
        }

        // Any failure building or loading the page HTML is reported as a content error and closes
        // the dialog.
        try {
            view.hideOverlay();
            view.loadHtml(page.loadHtml(context));
        } catch (Throwable error) {
            Log.e("MRGSCoppaPresenter", "Could not get a content page", error);
            ResultHandler.sendError(resultReceiver, CoppaErrors.contentError());
            closeViewLater();
        }
    }

    @Override
    public void onParentEmailEntered(String value) {
        if (view == null || MRGSStringUtils.isEmpty(value)) {
            return;
        }
        view.hideKeyboard();
        value = value.trim();
        Pattern pattern = Pattern.compile("^\\S+@\\S+\\.\\S+");
        if (pattern.matcher(value).matches()) {
            view.showMessage(options.getUiLocalization().getSending());
            submitEmail(value, new ResultCallback<SubmitResponse>() {
                @Override
                public void onSuccess(SubmitResponse response) {
                    lastRequestTime = MRGS.timeUnix();
                    if (view != null) {
                        view.hideOverlay();
                        // Shows the check page for the email address the server returned.
                        pages.showCheckResult(response.getEmail());
                    }
                }

                @Override
                public void onError(MRGSError error) {
                    if (view != null) {
                        view.hideOverlay();
                        showRetryFailed();
                    }
                }
            });
        } else {
            showInvalidEmail();
        }
    }

    @Override
    public void onBackPressed() {
        // On the first page back cancels the flow with a canceled error instead of navigating.
        if (!pages.canGoBack()) {
            ResultHandler.sendError(resultReceiver, CoppaErrors.canceledError());
            closeViewLater();
        } else {
            pages.goBack();
        }
    }

    public final void saveAgreementAccepted(Context context) {
        // Clears stored emails before recording acceptance so no stale tokens are checked later.
        storage.removeEmails();
        storage.markEmailProceeded();
        MRGSGDPR.getInstance().setUserHasAcceptedAgreement(context, false, true, options.getBaseUrl());

        ResultHandler.sendResult(resultReceiver, MRGSCOPPAShowResult.Reason.AGREEMENT_ACCEPTED);
    }

    public final void finishOverage() {
        // Does nothing, storage included, once the view is detached.
        if (view != null) {
            storage.removeEmails();
            storage.markAdultAccepted();
            ResultHandler.sendResult(resultReceiver, MRGSCOPPAShowResult.Reason.USER_OVERAGED);
            view.closeDialog();
        }
    }

    public final void closeView() {
        if (view != null) {
            view.closeDialog();
        }
    }

    public final void closeViewLater() {
        // Posting defers the dismissal until the current callback, such as a page change or web
        // view error, has returned.
        handler.post(this::closeView);
    }

    public final void submitEmail(String email, final ResultCallback<SubmitResponse> callback) {
        ((COPPAImpl) MRGSCOPPA.getInstance()).sendParentEmail(email, options.getLocalization().getLanguageCode(), new ResultCallback<SubmitResponse>() {
            @Override
            public void onError(MRGSError error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(SubmitResponse response) {
                // The new token becomes currentEntry before the caller's callback runs, so a later
                // resend uses it; it is appended to the stored list without merging entries for
                // the same email.
                currentEntry = EmailToken.create(response.getEmail(), response.getToken());
                List<EmailToken> entries = storage.loadEmails();
                entries.add(currentEntry);
                storage.saveEmails(entries);

                callback.onSuccess(response);
            }
        });
    }

    public final void showUserMessage() {
        if (view != null) {
            String title = options.getUiLocalization().getTimeout();
            String text = options.getUiLocalization().getAllEmailsExpired();
            view.showAlert(title, text);
        }
    }

    public final void showRequestFailed() {
        if (view != null) {
            String title = options.getUiLocalization().getError();
            String text = options.getUiLocalization().getEmailCheckError();
            view.showAlert(title, text);
        }
    }

    public final void showRetryFailed() {
        if (view != null) {
            String title = options.getUiLocalization().getError();
            String text = options.getUiLocalization().getEmailSendError();
            view.showAlert(title, text);
        }
    }

    public final void showInvalidEmail() {
        if (view != null) {
            String title = options.getUiLocalization().getError();
            String text = options.getUiLocalization().getInvalidEmail();
            view.showAlert(title, text);
        }
    }

    public final void showResendTimer(long delta) {
        if (view != null) {
            UiLocalization localization = options.getUiLocalization();

            String title = localization.getError();
            long seconds = delta;
            // Whole minutes of the remaining seconds: 180 gives 3 and the minutes text, 90 gives 1
            // and the one-minute text, 45 gives 0 and the less-than-a-minute text.
            long minutes = (seconds / 60) % 60;
            String message = localization.getCooldownExceeded();
            if (minutes > 1) {
                message = message + " " + minutes + " " + localization.getMinutes();
            } else if (minutes == 1) {
                message = message + " " + localization.getOneMinute();
            } else {
                message = message + " " + localization.getLessThanMinute();
            }
            view.showAlert(title, message);
        }
    }

    /**
     * Newest token by timestamp; on ties the first one loaded wins, and an empty list gives null.
     */
    public final EmailToken pickLatestEntry() {
        EmailToken result = null;
        for (EmailToken current : storage.loadEmails()) {
            if (result == null || current.getTimestamp() > result.getTimestamp()) {
                result = current;
            }
        }
        return result;
    }

    /**
     * Drops only tokens whose entries came back inactive and keeps active or unreported ones; for
     * stored A, B, C with A inactive and B active, B and C remain. The pruned list is saved and
     * returned.
     */
    public final List<EmailToken> excludeMatched(List<EntryItem> entries) {
        List<EmailToken> matches = new ArrayList<>();
        List<EmailToken> result = storage.loadEmails();
        for (EntryItem item : entries) {
            if (item.isActive()) {
                continue;
            }

            for (EmailToken candidate : result) {
                if (candidate.getToken().equals(item.getToken())) {
                    matches.add(candidate);
                    break;
                }
            }
        }
        result.removeAll(matches);
        storage.saveEmails(result);
        return result;
    }

    /**
     * An empty list gives false.
     */
    public final boolean containsAccepted(List<EntryItem> entries) {
        for (EntryItem item : entries) {
            if (item.isAccepted()) {
                return true;
            }
        }
        return false;
    }

}
