/*
 * Passes the choice to Unity Ads as a metadata entry: privacy.consent is true on allow and false
 * on prevent. Existence is checked against the same MetaData class the calls use.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.unity3d.ads.metadata.MetaData;

class UnityAdsPrivacy extends AbstractPrivacy {

    private static final String LIBRARY_CLASS = "com.unity3d.ads.metadata.MetaData";
    private static final String UNITY_PRIVACY_CONSENT = "privacy.consent";

    public UnityAdsPrivacy(@NonNull Context context) {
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
            // A new MetaData object is built and committed on each call, so this adapter keeps no
            // state between allow and prevent.
            MetaData gdprMetaData = new MetaData(context);
            gdprMetaData.set(UNITY_PRIVACY_CONSENT, true);
            gdprMetaData.commit();
            logSuccessCall(true);
        } catch (Throwable any) {
            logFailedCall(true, any);
        }
    }

    @Override
    public void preventShareData() {
        try {
            MetaData gdprMetaData = new MetaData(context);
            gdprMetaData.set(UNITY_PRIVACY_CONSENT, false);
            gdprMetaData.commit();
            logSuccessCall(false);
        } catch (Throwable any) {
            logFailedCall(false, any);
        }
    }
}
