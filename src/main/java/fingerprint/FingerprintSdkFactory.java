package fingerprint;

import android.content.Context;

import spay.payment.DeviceHelper;
import zone.mobile.sdk.FingerprintSdk;
import zone.mobile.sdk.SdkListener;

/** Makes the fingerprint SDK for the payment SDK's device checks. */
public final class FingerprintSdkFactory {
    public final Context context;

    public FingerprintSdkFactory(Context context) {
        this.context = context;
    }

    public FingerprintSdk create(SdkListener listener) {
        return new FingerprintSdk(context, new DeviceHelper(context), listener);
    }
}
