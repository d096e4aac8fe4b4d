/*
 * Decides whether the COPPA flow must run and, if so, opens the COPPA dialog; otherwise it reports
 * a Reason to the registered listeners. showCoppaFlowIfNeed first creates CoppaStorage once and
 * checks that setUp supplied an app id and secret. It then lets shouldShowCoppaInternal combine
 * stored flags with GDPR compliance data into a show or no-show decision. checkEmails and
 * sendEmail run CoppaApi calls on a background thread and deliver their results to an
 * OnResponseCallback on the main thread.
 */
package games.my.mrgs.coppa.internal;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import coppa.ShowResultAdapter;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGService;
import games.my.mrgs.coppa.MRGSCOPPA;
import games.my.mrgs.coppa.MRGSCOPPAException;
import games.my.mrgs.coppa.MRGSCOPPAParameters;
import games.my.mrgs.coppa.MRGSCOPPAShowResult;
import games.my.mrgs.coppa.internal.api.Callback;
import games.my.mrgs.coppa.internal.api.CoppaApi;
import games.my.mrgs.coppa.internal.api.CoppaApiImpl;
import games.my.mrgs.coppa.internal.data.Localization;
import games.my.mrgs.coppa.internal.data.MRGSCheckEmailResult;
import games.my.mrgs.coppa.internal.data.MRGSSendEmailResult;
import games.my.mrgs.coppa.internal.data.UiLocalization;
import games.my.mrgs.coppa.internal.ui.CoppaDialog;
import games.my.mrgs.coppa.internal.ui.CoppaOptions;
import games.my.mrgs.gdpr.MRGSGDPR;
import games.my.mrgs.gdpr.MRGSGDPRAgreement;
import games.my.mrgs.gdpr.MRGSGDPRRegulation;
import games.my.mrgs.gdpr.internal.ComplianceInfo;
import games.my.mrgs.gdpr.internal.GDPR;
import games.my.mrgs.internal.InternalMrgService;
import games.my.mrgs.utils.MRGSStreamUtils;
import games.my.mrgs.utils.MRGSStringUtils;
import app.util.Threads;
import games.my.mrgs.utils.optional.BiConsumer;
import games.my.mrgs.utils.optional.Consumer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class CoppaIml extends MRGSCOPPA {

    /**
     * Asset path of a JSON array of localizations, keyed by language in getSupportedLocalizations.
     */
    private static final String ASSETS_FILE_LOCALIZATION = "coppa/mrgscoppa_langs.json";
    private static final String DEFAULT_LANGUAGE = "en";
    /**
     * Error code given to MRGSError whenever a CoppaApi call reports failure, whatever the
     * underlying exception was.
     */
    private static final int ERROR_NETWORK_REQUEST = 4;
    private static final String KOREAN_LANGUAGE = "ko";

    /**
     * Built in the constructor with method references, so it reads appId and appSecret at call
     * time and picks up values set later by setUp.
     */
    @NonNull private final CoppaApi api;
    @NonNull private final MRGSCOPPAParameters parameters;

    @Nullable private String appId;
    @Nullable private String appSecret;
    /**
     * Volatile, so a storage instance created in the synchronized initStorageOnce is seen by
     * unsynchronized readers on other threads.
     */
    @Nullable private volatile CoppaStorage storage;

    /**
     * A single listener slot; a new call to setOnShowResultListener replaces the previous
     * listener, and passing null removes it.
     */
    @Nullable private MRGSCOPPA.OnShowResultListener listener;

    /**
     * Runs on the background thread from checkEmails; both outcomes are posted to the main thread,
     * and they are dropped if the listener is null.
     */
    @WorkerThread
    private void checkResultInternal(@NonNull final List<String> emails, final OnResponseCallback<MRGSCheckEmailResult> listener) {
        api.checkEmail(emails, new Callback() {
            @Override
            public void onSuccess(Object object) {
                // The payload from checkEmail is cast to a JSONArray before MRGSCheckEmailResult
                // parses it.
                handleResult((JSONArray) object);
            }

            @Override
            public void onFailure(Exception e) {
                if (listener != null) {
                    // Only the exception message is kept; the error code is always
                    // ERROR_NETWORK_REQUEST.
                    final MRGSError mrgsError = new MRGSError(ERROR_NETWORK_REQUEST, e.getMessage());
                        Threads.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(mrgsError);
                            }
                        });
                }
            }

            // The result is parsed on the worker thread, and only the listener call moves to the
            // main thread.
            void handleResult(@NonNull final JSONArray response) {
                if (listener != null) {
                    final MRGSCheckEmailResult result = MRGSCheckEmailResult.from(response);
                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                }
            }
        });
    }

    /**
     * Never throws. If the asset cannot be opened or read, the map is empty. A bad entry is logged
     * and skipped, and two entries with the same language leave the later one in the map.
     */
    @NonNull
    private Map<String, Localization> getSupportedLocalizations(@NonNull final Context context) {

        final Map<String, Localization> localizations = new HashMap<String, Localization>();
        try {
            final AssetManager assets = context.getAssets();
            final InputStream inputStream = assets.open(ASSETS_FILE_LOCALIZATION);

            final String json = MRGSStreamUtils.streamToString(inputStream);
            // An empty asset is turned into an exception so it takes the same logging path as a
            // missing file.
            if (MRGSStringUtils.isEmpty(json)) {
                throw new IllegalStateException(ASSETS_FILE_LOCALIZATION + " is broken.");
            }

            final JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                try {
                    final Localization localization = new Localization(array.getJSONObject(i));
                    localizations.put(localization.getLanguage(), localization);
                } catch (Exception ex) {
                    Log.e(MRGSCOPPA.LOG_TAG, "Couldn't parse localization, cause: " + ex.getMessage(), ex);
                }
            }

        } catch (Exception ex) {
            Log.e(MRGSCOPPA.LOG_TAG, "Couldn't open localizations: " + ASSETS_FILE_LOCALIZATION, ex);
        }
        return localizations;
    }

    /**
     * Synchronized with a null check, so concurrent first calls create exactly one CoppaStorage
     * and set the app context once.
     */
    private synchronized void initStorageOnce(@NonNull final Context context) {
        if (storage == null) {
            InternalMrgService.setAppContext(context);
            storage = new CoppaStorage(context);
        }
    }

    @WorkerThread
    private void sendEmailInternal(@NonNull final String email, @NonNull final String source, final OnResponseCallback<MRGSSendEmailResult> listener) {
        api.createEmail(email, source, new Callback() {
            @Override
            public void onSuccess(Object data) {
                handleResult((JSONObject) data);
            }

            @Override
            public void onFailure(Exception e) {
                if (listener != null) {
                    final MRGSError mrgsError = new MRGSError(ERROR_NETWORK_REQUEST, e.getMessage());
                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(mrgsError);
                        }
                    });
                }
            }

            void handleResult(@NonNull final JSONObject response) {

                if (listener != null) {
                    final MRGSSendEmailResult result = MRGSSendEmailResult.from(response);
                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks are ordered by priority, and the first match decides: adult flag, then pending
     * emails, then a past accepted email, then an accepted GDPR agreement, and last the COPPA
     * scope check. The callback may run synchronously or later from checkCompliance.
     */
    private void shouldShowCoppaInternal(@NonNull final Context context,
                                         @NonNull final BiConsumer<Boolean, MRGSCOPPAShowResult.Reason> callback) {
        // Without storage nothing can be read, so the flow is not shown and the reason is UNKNOWN.
        if (storage == null) {
            Log.d(LOG_TAG, " shouldShowCoppaInternal: WARNING!!! Storage is null");
            callback.accept(false, MRGSCOPPAShowResult.Reason.UNKNOWN);
            return;
        }

        // An accepted adult is never shown the flow again until reset clears the stored flags.
        if (storage.wasAcceptedAdultUser()) {
            callback.accept(false, MRGSCOPPAShowResult.Reason.USER_OVERAGED);
            return;
        }
        // Saved pending emails mean the flow was left unfinished, so the flow is shown again.
        if (storage.hasSavedPendingEmails()) {
            callback.accept(true, MRGSCOPPAShowResult.Reason.UNKNOWN);
            return;
        }

        final GDPR gdpr = (GDPR) MRGSGDPR.getInstance();
        // After a past accepted email, the flow is shown again only when GDPR reports a needed
        // version or publisher update after refreshing compliance.
        if (storage.hasAtLeastOneAcceptedEmail()) {
            gdpr.checkCompliance(context, appId, new Consumer<ComplianceInfo>() {
                @Override
                public void accept(ComplianceInfo complianceInfo) {
                    if (gdpr.needsVersionUpdate(context) || gdpr.needsPublisherUpdate(context)) {
                        callback.accept(true, MRGSCOPPAShowResult.Reason.UNKNOWN);
                    } else {
                        callback.accept(false, MRGSCOPPAShowResult.Reason.NO_AGREEMENT_UPDATES);
                    }
                }
            });
        } else {
            // Without a past email, an already accepted GDPR agreement is enough to skip the flow.
            if (gdpr.hasAcceptedAgreement(context)) {
                callback.accept(false, MRGSCOPPAShowResult.Reason.AGREEMENT_ACCEPTED);
            } else {
                isUnderCoppa(context, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean value) {
                        // Example: when isUnderCoppa gives false, the callback receives false with
                        // OUTSIDE_SCOPE_COPPA; when it gives true, it receives true with UNKNOWN.
                        callback.accept(value, value ? MRGSCOPPAShowResult.Reason.UNKNOWN : MRGSCOPPAShowResult.Reason.OUTSIDE_SCOPE_COPPA);
                    }
                });
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------------- API

    public void checkEmails(@NonNull final List<String> emails, @NonNull final OnResponseCallback<MRGSCheckEmailResult> listener) {
        // Returns at once; checkResultInternal and its network call run on a background thread.
        Threads.executeInBackground(new Runnable() {
            @Override
            public void run() {
                checkResultInternal(emails, listener);
            }
        });
    }

    @Nullable
    public String getAppId() {
        return appId;
    }

    @Nullable
    public String getAppSecret() {
        return appSecret;
    }

    @Nullable
    public CoppaStorage getEmailStorage() {
        return storage;
    }

    @NonNull
    @Override
    public MRGSCOPPAParameters getParameters() {
        return parameters;
    }

    /**
     * Gives false when compliance info is null, so a failed compliance check is treated as outside
     * COPPA scope.
     */
    public void isUnderCoppa(@NonNull final Context context,
                      @NonNull final Consumer<Boolean> callback) {
        final GDPR gdpr = (GDPR) MRGSGDPR.getInstance();
        gdpr.checkCompliance(context, appId, new Consumer<ComplianceInfo>() {
            @Override
            public void accept(ComplianceInfo complianceInfo) {
                boolean result = complianceInfo != null && complianceInfo.isUnderCOPPA();
                Log.d(MRGSCOPPA.LOG_TAG, "isUnderCOPPA: " + result);
                callback.accept(result);
            }
        });
    }

    /**
     * Creates storage on demand if needed, so it also works before showCoppaFlowIfNeed. The result
     * is true only after trackAcceptedEmail has been recorded.
     */
    public boolean isUnderageUser(@NonNull final Context context) {
        if (storage == null) {
            initStorageOnce(context);
        }
        return storage != null && storage.hasAtLeastOneAcceptedEmail();
    }

    /**
     * Does nothing if storage was never created; otherwise it wipes every stored COPPA flag and
     * the pending emails.
     */
    public void reset() {
        if (storage != null) {
            storage.clear();
        }
    }

    /**
     * Returns at once; the email and source go to createEmail on a background thread.
     */
    public void sendEmail(@NonNull final String email, @NonNull final String source, @NonNull final OnResponseCallback<MRGSSendEmailResult> listener) {
        Threads.executeInBackground(new Runnable() {
            @Override
            public void run() {
                sendEmailInternal(email, source, listener);
            }
        });
    }

    @Override
    public void setOnShowResultListener(@Nullable final OnShowResultListener listener) {
        this.listener = listener;
    }

    /**
     * Both values are read lazily by the API client and checked for emptiness on each
     * showCoppaFlowIfNeed call.
     */
    @Override
    public void setUp(@NonNull final String appId, @NonNull final String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    @Override
    public void showCoppaFlowIfNeed(@NonNull final Activity activity) {
        showCoppaFlowIfNeed(activity, null);
    }

    @Override
    public void showCoppaFlowIfNeed(@NonNull final Activity activity, final MRGSCOPPA.OnShowResultCallback callback) {
        // The persistent listener comes first and the one-shot callback second, so each outcome
        // reaches both in that order.
        final List<MRGSCOPPA.OnShowResultListener> listeners = new ArrayList<OnShowResultListener>();
        if (listener != null) {
            listeners.add(listener);
        }
        if (callback != null) {
            // ShowResultAdapter lets the callback sit in the same list as the listeners.
            listeners.add(new ShowResultAdapter(callback));
        }

        final ResultHandler handler = new ResultHandler(listeners);
        // This check happens after the handler is built, so even a null activity is reported to
        // the listeners as an error.
        if (activity == null) {
            Log.d("COPPA", "showCoppaFlowIfNeed, failed: activity cannot be null");
            ResultHandler.sendError(handler, MRGSCOPPAException.activityNotFound());
            return;
        }
        // The application context is used rather than the activity, so storage does not hold on to
        // the activity.
        initStorageOnce(activity.getApplicationContext());

        // An app id or secret that is missing or empty stops the flow with appIdNotSet before any
        // storage or GDPR check.
        if (MRGSStringUtils.isEmpty(appId) || MRGSStringUtils.isEmpty(appSecret)) {
            Log.d("COPPA", "showCoppaFlowIfNeed, failed: appId and secret cannot be null or empty");
            ResultHandler.sendError(handler, MRGSCOPPAException.appIdNotSet());
        } else {
            shouldShowCoppaInternal(activity, new BiConsumer<Boolean, MRGSCOPPAShowResult.Reason>() {
                @Override
                public void accept(Boolean shouldShow, MRGSCOPPAShowResult.Reason reason) {

                    if (shouldShow) {

                        final MRGSGDPRAgreement agreement = ((GDPR) MRGSGDPR.getInstance()).getAgreement(activity);
                        Log.d("COPPA", "agreement: " + agreement);// NON-NLS

                        final Map<String, Localization> localizations = getSupportedLocalizations(activity);
                        // Korean is chosen only when the agreement falls under PIPA and the asset
                        // has a Korean entry; every other case falls back to English.
                        String language = DEFAULT_LANGUAGE;
                        if (agreement.getRegulation() == MRGSGDPRRegulation.PIPA
                                && localizations.containsKey(KOREAN_LANGUAGE)) {
                            language = KOREAN_LANGUAGE;
                        }

                        // May be null when the asset failed to load or has no entry for the chosen
                        // language.
                        final Localization localization = localizations.get(language);
                        final UiLocalization uiLocalization = UiLocalization.fromLanguage(language);
                        // The app id is passed as the base URL, and every file path and the
                        // age-gate flag are read from parameters at this moment.
                        final CoppaOptions options = CoppaOptions
                                .builder()
                                .setBaseUrl(appId)
                                .setBirthdayPath(parameters.getBirthdayFile())
                                .setEmailPath(parameters.getEmailFile())
                                .setCheckPath(parameters.getCheckFile())
                                .setRestrictPath(parameters.getRestrictFile())
                                .setAgeGateEnabled(parameters.isRestrictEnabled())
                                .setLocalization(localization)
                                .setUiLocalization(uiLocalization)
                                .build();
                        // The handler built above receives the dialog's outcome.
                        CoppaDialog.show(activity, options, handler);

                    } else {

                        // The no-show reason from shouldShowCoppaInternal is sent to the listeners
                        // as the result.
                        ResultHandler.sendResult(handler, reason);
                    }
                }
            });
        }
    }

    public CoppaIml() {
        this.parameters = new COPPAParameters();
        // Needs MRGService to be an InternalMrgService at construction time, because the API takes
        // its storage from it.
        this.api = new CoppaApiImpl(this::getAppId, this::getAppSecret, ((InternalMrgService) MRGService.getInstance()).getStorage());
    }
}
