package app.cellular;

import zone.bi.mobile.fingerprint.api.ParameterKey;

/** Named by CollectorSet only: the first commit holds no logic for it, so it gives no value. */
public final class NetworkCollector extends Refund {
    public NetworkCollector() {
        super(ParameterKey.V);
    }
}
