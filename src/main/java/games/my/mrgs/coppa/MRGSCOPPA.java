package games.my.mrgs.coppa;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSError;

import games.my.mrgs.coppa.internal.CoppaIml;

/**
 * Abstract facade of the COPPA SDK. Callers get the one shared object through getInstance, which
 * builds a COPPAImpl on first use.
 */
public abstract class MRGSCOPPA {

    /**
     * Also used as the log tag by ResultHandler.
     */
    public static final String LOG_TAG = "MRGSCOPPA";

    @Nullable
    public static volatile MRGSCOPPA instance;

    /**
     * SDK entry point
     *
     * @return Shared instance. Never returns null.
     */
    @NonNull
    public static MRGSCOPPA getInstance() {
        // The field is read once into a local so the null check and the return see the same
        // reference.
        MRGSCOPPA result = instance;
        if (result == null) {
            // The second check under the class lock stops threads that raced past the first check
            // from each creating a COPPAImpl.
            synchronized (MRGSCOPPA.class) {
                result = instance;
                if (result == null) {
                    instance = result = new CoppaIml();
                }
            }
        }
        return result;
    }

    /*-*******************************/
    /* region => SDK setUp */
    /*-*******************************/

    /**
     * Initialize MRGSCOPPA SDK
     */
    public abstract void setUp(@NonNull String portalUrl, @NonNull final String publicKey);

    /*-***********************/
    /* region => USER STATE */
    /*-***********************/

    /**
     * COPPA SDK parameters container
     */
    @NonNull
    public abstract MRGSCOPPAParameters getParameters();

    /*-*******************************/
    /* region => SCREEN CONTROLLING */
    /*-*******************************/

    /**
     * Show COPPA flow screen if it needs
     *
     * @param activity - the {@link Activity} from where the method was called
     */
    public abstract void showCoppaFlowIfNeed(@NonNull Activity activity);

    /**
     * Show COPPA flow screen if it needs
     *
     * @param activity - the {@link Activity} from where the method was called
     * @param callback - the callback which will be invoked
     *                 when the process finished or failed.
     */
    public abstract void showCoppaFlowIfNeed(@NonNull Activity activity,
                                             OnShowResultCallback callback);

    /**
     * Attach or remove listener for the COPPA dialog results. Listener
     * will be called when dialog was closed by user or because of error accrued.
     *
     * @param listener - listener for the COPPA dialog. Remove if null
     */
    public abstract void setOnShowResultListener(@Nullable OnShowResultListener listener);

    /**
     * Per-call callback. Exactly one of result and error is expected to be non-null.
     */
    public interface OnShowResultCallback {
        /**
         * Callback be called  when COPPA flow screen is closed or failed.
         *
         * @param result - information about COPPA process.
         *               Is null if an error occurred.
         * @param error  - errors that occurred during the process
         *               Is null if process went without error
         */
        void onShowResult(@Nullable MRGSCOPPAShowResult result, @Nullable MRGSError error);
    }

    /**
     * Long-lived listener, attached or removed through setOnShowResultListener. It gets
     * onShowFinished or onShowFailed for each finished flow.
     */
    public interface OnShowResultListener {
        /**
         * Will be called when COPPA process finished. Contains information about COPPA process.
         *
         * @param result contains information about COPPA process.
         */
        void onShowFinished(@NonNull MRGSCOPPAShowResult result);

        /**
         * Will be called when COPPA process finished with some error.
         *
         * @param error error that occurred during the process
         */
        void onShowFailed(@NonNull MRGSError error);
    }
}
