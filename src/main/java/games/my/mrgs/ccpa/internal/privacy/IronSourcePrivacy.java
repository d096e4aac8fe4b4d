/*
 * Passes the CCPA choice to ironSource as metadata under the do_not_sell key and logs each outcome
 * through the base class.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.IronSource;

class IronSourcePrivacy extends AbstractPrivacy {

    private static final String LIBRARY_CLASS = "com.ironsource.mediationsdk.IronSource";

    /**
     * Metadata key whose value is the string "true" or "false", not a boolean; allowing sets it to
     * "false".
     */
    private static final String DO_NOT_SELL = "do_not_sell";

    public IronSourcePrivacy(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public String getLibraryName() {
        return LIBRARY_CLASS;
    }

    @Override
    public void allowShareData() {
        try {
            IronSource.setMetaData(DO_NOT_SELL, "false");
            logSuccessCall(true);
        } catch (Throwable error) {
            logFailedCall(true, error);
        }
    }

    @Override
    public void preventShareData() {
        try {
            IronSource.setMetaData(DO_NOT_SELL, "true");
            logSuccessCall(false);
        } catch (Throwable error) {
            logFailedCall(false, error);
        }
    }
}
