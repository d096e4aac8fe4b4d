package spay.payment;

import android.content.Context;

/** The device that the fingerprint SDK collects from, through its context. */
public class DeviceHelper {
    public final Context context;

    public DeviceHelper(Context context) {
        this.context = context;
    }
}
