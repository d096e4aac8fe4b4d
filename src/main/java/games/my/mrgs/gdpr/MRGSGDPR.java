/*
 * Public entry point for the agreement flow. getInstance lazily builds one shared GDPR object. Two
 * API styles sit side by side. The deprecated one uses a delegate, an async status callback and
 * setters on the facade itself. The newer one uses OnShowListener or BiConsumer callbacks that
 * receive a result and an MRGSError, and takes display options through MRGSGDPRShowParams.
 */
package games.my.mrgs.gdpr;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSError;
import games.my.mrgs.gdpr.internal.GDPR;
import games.my.mrgs.utils.optional.BiConsumer;

import java.util.List;

public abstract class MRGSGDPR {
    public static final String TAG = "MRGSGDPR";

    /**
     * Deprecated callback. It reports acceptance along with whether ad usage was accepted, or
     * reports that the agreement failed to show.
     */
    @Deprecated
    public interface MRGSGDPRDelegate {
        void userHasAcceptedGDPR(boolean adUsageIsAccepted);

        void errorShowingAgreement();
    }

    /**
     * Newer listener. It receives either a show result on acceptance or an MRGSError on failure.
     */
    public interface OnShowListener {
        void onAgreementAccepted(@NonNull MRGSGDRPShowResult result);

        void onAgreementError(@NonNull MRGSError error);
    }

    @Deprecated
    public interface MRGSGDPRAsyncStatus {
        void onAsyncStatus(boolean canShow);
    }

    /**
     * Unlike the Didomi facade, this field is public, so outside code can assign it. getInstance
     * creates a GDPR only while the field is null.
     */
    public static volatile MRGSGDPR instance;

    public static @NonNull
    MRGSGDPR getInstance() {
        // Reads the volatile field once. The second check under the class lock keeps racing first
        // callers from building two GDPR objects.
        MRGSGDPR localInstance = instance;
        if (localInstance == null) {
            synchronized (MRGSGDPR.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new GDPR();
                }
            }
        }

        return localInstance;
    }

    public abstract void setup(@NonNull final Context context, @NonNull final String project, @NonNull final String version);

    @Deprecated
    public abstract void setDelegate(MRGSGDPRDelegate delegate);

    @Deprecated
    public abstract void setBackgroundColor(final int r, final int g, final int b);

    @Deprecated
    public abstract void setBackgroundColor(final float r, final float g, final float b);

    @Deprecated
    public abstract void setBackgroundColor(final float r, final float g, final float b, final float a);

    public abstract void setOnShowListener(@Nullable final OnShowListener onShowListener);

    @Deprecated
    public abstract void setLocalizationLanguage(String lang);

    @Deprecated
    public abstract @NonNull
    List<String> getSupportedLocalizations(@NonNull final Context context);

    /**
     * Deprecated async check. It takes the user id and an advertising flag, and answers through
     * MRGSGDPRAsyncStatus with a single canShow boolean.
     */
    @Deprecated
    public abstract void shouldShowGDPR(
            @NonNull final Activity activity,
            @NonNull final String mrgsUserId,
            final boolean withAdvertising,
            @Nullable final MRGSGDPRAsyncStatus listener);

    @Deprecated
    public abstract void withAdvertising(final boolean advertising);

    @Deprecated
    public abstract void setUseWebViewForExternalLinks(boolean enabled);

    public abstract void onlyEU(boolean flag);

    @Deprecated
    public abstract void showAgreementAtActivity(@NonNull final Activity activity, @NonNull final String project, @NonNull final String version);

    @Deprecated
    public abstract int getAgreedVersion(final @NonNull Context context);

    @Deprecated
    public abstract int getAgreementTime(final @NonNull Context context);

    public abstract @Nullable
    MRGSGDPRAcceptedAgreement getAcceptedAgreement(@NonNull final Context context);

    public abstract void showAgreement(@NonNull final Activity activity);

    /**
     * Params may be null, per the annotation.
     */
    public abstract void showAgreement(@NonNull final Activity activity, @Nullable final MRGSGDPRShowParams params);

    public abstract void showAgreement(
            @NonNull final Activity activity,
            @Nullable final BiConsumer<MRGSGDRPShowResult, MRGSError> callback);

    /**
     * The most general overload: both params and callback are nullable. The callback is a
     * BiConsumer that carries a show result and an MRGSError.
     */
    public abstract void showAgreement(
            @NonNull final Activity activity,
            @Nullable final MRGSGDPRShowParams params,
            @Nullable final BiConsumer<MRGSGDRPShowResult, MRGSError> callback);

    public abstract void onAgreementAccepted(@NonNull final Context context, final boolean isAccepted);

    /**
     * Unlike the showAgreement callbacks, this callback is required, and it receives a show reason
     * and an agreement.
     */
    public abstract void shouldShowAgreement(
            @NonNull final Activity activity,
            @NonNull final BiConsumer<MRGSGDPRShowReason, MRGSGDPRAgreement> callback);

    /**
     * Reads and writes the CCPA preference as a plain int tied to an Activity.
     */
    public abstract int getCurrentCCPAUserPreference(@NonNull final Activity activity);

    public abstract void setUserChangedCCPAPreferences(@NonNull final Activity activity, int userPreferenceCCPA);

    public abstract void resetModule(@NonNull final Context context);

    @Deprecated
    public abstract void setPublisherUpdateFile(@Nullable final String publisherUpdateFile);

    @Deprecated
    public abstract void showDefaultAgreementAtActivity(final Activity activity, final String fileName);

    /**
     * Declared non-null, so callers can iterate the returned list without a null check.
     */
    @NonNull
    public abstract List<MRGSGDPRLocalization> getLocalizations(@NonNull final Context context);

    public abstract boolean shouldShowCCPAButton(@NonNull final Activity activity);

    /**
     * Deprecated. It takes a country code and an IP string.
     */
    @Deprecated
    public abstract void enableAutomaticCOPPAFlow(@NonNull final String countryCode, @NonNull final String ip);

    @Deprecated
    public abstract void setUserHasAcceptedAgreement(@NonNull final Context context, final boolean isAccepted, final boolean adUsageIsAccepted, @NonNull final String version);

    /**
     * The label may be null; the URL may not.
     */
    public abstract void openLinkInWebView(@NonNull final Context context, @Nullable final String label, @NonNull final String url);
}
