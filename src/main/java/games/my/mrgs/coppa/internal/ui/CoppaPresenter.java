/*
 * loadContent opens the check page when an e-mail request is already stored, and the birthday page
 * otherwise. The age answer either closes the flow for an adult or leads to the restrict or e-mail
 * page. A successful send adds the returned e-mail and token to CoppaStorage. Confirming the check
 * asks the server about every stored token and accepts once any is proceeded. PageNavigator
 * reports page switches back through onPageChanged. Results and errors go through ResultHandler
 * before the dialog closes. The view can detach at any time, so every path checks it first.
 */
package games.my.mrgs.coppa.internal.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGS;
import games.my.mrgs.MRGSError;
import games.my.mrgs.coppa.MRGSCOPPA;
import games.my.mrgs.coppa.MRGSCOPPAException;
import games.my.mrgs.coppa.MRGSCOPPAShowResult;
import games.my.mrgs.coppa.internal.CoppaIml;
import games.my.mrgs.coppa.internal.CoppaStorage;
import games.my.mrgs.coppa.internal.Email;
import games.my.mrgs.coppa.internal.OnResponseCallback;
import games.my.mrgs.coppa.internal.ResultHandler;
import games.my.mrgs.coppa.internal.data.MRGSCheckEmailResult;
import games.my.mrgs.coppa.internal.data.MRGSEmailToken;
import games.my.mrgs.coppa.internal.data.MRGSSendEmailResult;
import games.my.mrgs.coppa.internal.data.UiLocalization;
import games.my.mrgs.coppa.internal.ui.pages.PageNavigator;
import games.my.mrgs.coppa.internal.ui.pages.WebPage;
import games.my.mrgs.gdpr.MRGSGDPR;
import games.my.mrgs.utils.MRGSStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Drives the COPPA pages: birthday (age gate), parent's e-mail, check of the parent's answer and
 * the restrict page. The result goes to the receiver that CoppaIml handed to the dialog.
 */
final class CoppaPresenter implements Contract$Presenter, PageNavigator.NavigationListener {

    private static final String TAG = "MRGSCoppaPresenter";
    /**
     * Resend cooldown of 300 seconds. It is added to lastRequestTime and compared with
     * MRGS.timeUnix(), so both must use the same unit.
     */
    private static final long RESEND_DELAY_SECONDS = TimeUnit.MINUTES.toSeconds(5);
    private static final Pattern EMAIL = Pattern.compile("^\\S+@\\S+\\.\\S+");

    /**
     * Runs on the main looper, so closeLater's closeDialog runs after the current callback has
     * returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * onDetach clears it. Network callbacks can arrive after the dialog is gone, so each use
     * checks for null.
     */
    @Nullable private Contract$View view;
    private final CoppaOptions options;
    private final CoppaStorage storage;
    @Nullable private final ResultReceiver receiver;
    private final PageNavigator pages;
    /**
     * The e-mail the check and resend pages work with; while it is null, a resend request does
     * nothing.
     */
    @Nullable private Email currentEmail;
    /**
     * Set only by a successful send. It starts at 0, so the first resend after reopening the
     * dialog is never delayed.
     */
    private long lastRequestTime;

    CoppaPresenter(@NonNull Contract$View view, CoppaOptions options, @NonNull CoppaStorage storage,
                   @Nullable ResultReceiver receiver) {
        this.view = view;
        this.options = options;
        this.storage = storage;
        this.receiver = receiver;
        // The navigator gets this presenter as its listener, so every page switch comes back
        // through onPageChanged.
        this.pages = new PageNavigator(options, this);
    }

    @Override
    public void loadContent() {
        if (view == null) {
            return;
        }
        // The loader stays up until onPageChanged has loaded the chosen page's HTML.
        view.showLoader(ui().getLoading());
        // Resumes at the check page for the newest stored e-mail if an earlier request is still
        // kept.
        currentEmail = latestEmail();
        if (currentEmail != null) {
            pages.showCheckResult(currentEmail.getEmail());
        } else {
            pages.showBirthday();
        }
    }

    @Override
    public void onBackPressed() {
        if (pages.canGoBack()) {
            pages.goBack();
        } else {
            // On the first page, back ends the flow. It is reported as a user close, and the error
            // is sent before the close is posted.
            ResultHandler.sendError(receiver, MRGSCOPPAException.userClosed());
            closeLater();
        }
    }

    @Override
    public void onDetach() {
        view = null;
    }

    @Override
    public void onReceivedError(@NonNull IOException error) {
        Log.e(TAG, "WebView has exception, so we close dialog", error);
        ResultHandler.sendError(receiver, MRGSCOPPAException.unknownError());
        closeLater();
    }

    @Override
    public void onShouldOverrideUrlLoading(String url) {
        pages.dispatchUrl(url);
    }

    @Override
    public void onAgeChecked(boolean over) {
        if (view == null) {
            return;
        }
        // An adult ends the flow at once: pending parent e-mails are dropped and the adult is
        // recorded before the result is sent.
        if (over) {
            storage.clearEmails();
            storage.trackAcceptedAdultUser();
            ResultHandler.sendResult(receiver, MRGSCOPPAShowResult.Reason.USER_OVERAGED);
            view.closeDialog();
        } else if (options.isAgeGateEnabled()) {
            pages.showRestrict();
        } else {
            pages.showEmail();
        }
    }

    @Override
    public void onParentEmailEntered(String parentEmail) {
        if (view == null || MRGSStringUtils.isEmpty(parentEmail)) {
            return;
        }
        view.hideKeyboard();
        String email = parentEmail.trim();
        if (!EMAIL.matcher(email).matches()) {
            view.showError(ui().getError(), ui().getInvalidEmail());
            return;
        }
        view.showLoader(ui().getSending());
        // true shows the check page after this first send; a resend passes false and stays on the
        // current page.
        sendEmail(email, true);
    }

    @Override
    public void onResendEmailRequested() {
        if (view == null || currentEmail == null) {
            return;
        }
        // Seconds left of the cooldown. For example, sent at 1000 and now 1100 gives 1000 + 300 -
        // 1100 = 200 > 0, so the timer message shows and no request is made.
        long delta = lastRequestTime + RESEND_DELAY_SECONDS - MRGS.timeUnix();
        if (delta > 0) {
            showResendTimer(delta);
            return;
        }
        view.showLoader(ui().getSending());
        sendEmail(currentEmail.getEmail(), false);
    }

    @Override
    public void onCheckConfirmed() {
        if (view == null) {
            return;
        }
        view.showLoader(ui().getChecking());
        List<String> tokens = new ArrayList<>();
        // Every stored token is checked, not just the current one, so a parent answering an older
        // e-mail still counts.
        for (Email email : storage.readEmails()) {
            tokens.add(email.getToken());
        }
        coppa().checkEmails(tokens, new OnResponseCallback<MRGSCheckEmailResult>() {
            @Override
            public void onSuccess(MRGSCheckEmailResult result) {
                if (view == null) {
                    return;
                }
                Context context = view.getContext();
                List<MRGSEmailToken> answers = result.getTokens();
                for (MRGSEmailToken answer : answers) {
                    // One proceeded token is enough. The method returns at once because
                    // acceptAgreement has already closed the dialog.
                    if (answer.isProceeded()) {
                        acceptAgreement(context);
                        return;
                    }
                }
                // Only when every stored e-mail has expired does the flow go back to the e-mail
                // page; otherwise it stays on the check page.
                if (dropExpired(answers).isEmpty()) {
                    currentEmail = null;
                    pages.showEmail();
                    view.showError(ui().getTimeout(), ui().getAllEmailsExpired());
                }
                view.hideLoader();
            }

            @Override
            public void onFailure(@NonNull MRGSError error) {
                if (view != null) {
                    view.hideLoader();
                    view.showError(ui().getError(), ui().getEmailCheckError());
                }
            }
        });
    }

    @Override
    public void onPageChanged(WebPage page) {
        if (view == null || view.getContext() == null) {
            return;
        }
        try {
            view.hideLoader();
            view.showPage(page.loadHtml(view.getContext()));
        } catch (Throwable error) {
            Log.e(TAG, "Could not get a content page", error);
            ResultHandler.sendError(receiver, MRGSCOPPAException.fileNotFound(String.valueOf(page.primaryPath)));
            closeLater();
        }
    }

    private void sendEmail(@NonNull String email, final boolean showCheckPage) {
        // Falls back to English when no localization is set.
        String language = options.getLocalization() != null ? options.getLocalization().getLanguage() : "en";
        coppa().sendEmail(email, language, new OnResponseCallback<MRGSSendEmailResult>() {
            @Override
            public void onSuccess(MRGSSendEmailResult result) {
                // The cooldown starts only on success, so after a failed send the user can retry
                // at once.
                lastRequestTime = MRGS.timeUnix();
                currentEmail = Email.create(result.getEmail(), result.getToken());
                // Appended to the stored list and written back even when the view has detached, so
                // older requests stay checkable and the next loadContent can resume here.
                List<Email> emails = storage.readEmails();
                emails.add(currentEmail);
                storage.writeEmails(emails);
                if (view != null) {
                    view.hideLoader();
                    if (showCheckPage) {
                        pages.showCheckResult(result.getEmail());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull MRGSError error) {
                if (view != null) {
                    view.hideLoader();
                    view.showError(ui().getError(), ui().getEmailSendError());
                }
            }
        });
    }

    /**
     * The parent agreed: the pending e-mails are done and the agreement counts as accepted
     * without advertising.
     */
    private void acceptAgreement(@Nullable Context context) {
        storage.clearEmails();
        storage.trackAcceptedEmail();
        // Without a context the GDPR acceptance is skipped, but the result is still sent and the
        // dialog closed.
        if (context != null) {
            MRGSGDPR.getInstance().setUserHasAcceptedAgreement(context, false, true, options.getBaseUrl());
        }
        ResultHandler.sendResult(receiver, MRGSCOPPAShowResult.Reason.AGREEMENT_ACCEPTED);
        if (view != null) {
            view.closeDialog();
        }
    }

    /**
     * Drops the stored e-mails whose token the server no longer holds as valid and returns the
     * rest.
     */
    @NonNull
    private List<Email> dropExpired(@NonNull List<MRGSEmailToken> answers) {
        List<Email> emails = storage.readEmails();
        List<Email> expired = new ArrayList<>();
        // Only tokens the server marks invalid remove e-mails. For example, stored A and B with
        // answers A invalid and B valid leaves [B], and an e-mail whose token the server did not
        // mention is kept.
        for (MRGSEmailToken answer : answers) {
            if (answer.isValid()) {
                continue;
            }
            for (Email email : emails) {
                if (email.getToken().equals(answer.getToken())) {
                    expired.add(email);
                }
            }
        }
        emails.removeAll(expired);
        // Written back even when nothing was removed.
        storage.writeEmails(emails);
        return emails;
    }

    @Nullable
    private Email latestEmail() {
        Email result = null;
        for (Email email : storage.readEmails()) {
            // Strictly greater keeps the first of equal timestamps; an empty store gives null.
            if (result == null || email.getTimestamp() > result.getTimestamp()) {
                result = email;
            }
        }
        return result;
    }

    private void showResendTimer(long seconds) {
        if (view == null) {
            return;
        }
        UiLocalization ui = ui();
        // Whole minutes by integer division: 200 s gives 3, 90 s gives 1 and 45 s gives 0, which
        // selects the less-than-a-minute text.
        long minutes = (seconds / 60) % 60;
        String message = ui.getCooldownExceeded() + " ";
        if (minutes > 1) {
            message += minutes + " " + ui.getMinutes();
        } else if (minutes == 1) {
            message += ui.getOneMinute();
        } else {
            message += ui.getLessThanMinute();
        }
        view.showError(ui.getError(), message);
    }

    /**
     * Posted rather than called, so the dialog closes after the current callback. The view is
     * checked again at run time because it may have detached meanwhile.
     */
    private void closeLater() {
        handler.post(() -> {
            if (view != null) {
                view.closeDialog();
            }
        });
    }

    private UiLocalization ui() {
        return options.getUiLocalization();
    }

    private static CoppaIml coppa() {
        // Requires the COPPA singleton to be a CoppaIml.
        return (CoppaIml) MRGSCOPPA.getInstance();
    }
}
