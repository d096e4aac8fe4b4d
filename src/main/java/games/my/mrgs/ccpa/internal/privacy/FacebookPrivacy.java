/*
 * Sets the Facebook SDK data processing options from the sharing choice and logs the result
 * through the base class.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.facebook.FacebookSdk;

class FacebookPrivacy extends AbstractPrivacy {

    private static final String LIBRARY_CLASS = "com.facebook.FacebookSdk";

    public FacebookPrivacy(@NonNull Context context) {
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
            // An empty options array requests no processing options.
            FacebookSdk.setDataProcessingOptions(new String[0]);
            logSuccessCall(true);
        } catch (Throwable error) {
            logFailedCall(true, error);
        }
    }

    @Override
    public void preventShareData() {
        try {
            // Uses the overload that takes country and state arguments, while the allow path
            // passes only the array.
            FacebookSdk.setDataProcessingOptions(new String[]{"LDU"}, 1, 1000);
            logSuccessCall(false);
        } catch (Throwable error) {
            logFailedCall(false, error);
        }
    }
}
