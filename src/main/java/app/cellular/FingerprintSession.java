package app.cellular;

import spay.payment.DeviceHelper;
import spay.payment.ParameterList;
import zone.mobile.sdk.SdkListener;

/** One fingerprint session: collects a parameter list into a payload, keeping collected values in its cache. */
public final class FingerprintSession {
    public final ConfigSource configSource;
    public final DeviceHelper deviceHelper;
    public final SdkListener listener;
    public final CacheStore cacheStore = new CacheStore(new MemoryCache());

    public FingerprintSession(ConfigSource configSource, DeviceHelper deviceHelper, SdkListener listener) {
        this.configSource = configSource;
        this.deviceHelper = deviceHelper;
        this.listener = listener;
    }

    /** The signed payload of the list's parameters. */
    public String buildPayload(ParameterList parameterList) {
        return new CollectorHub(deviceHelper.context, parameterList, cacheStore, new EventLogger(listener), new ConstantsInit())
                .buildPayload();
    }
}
