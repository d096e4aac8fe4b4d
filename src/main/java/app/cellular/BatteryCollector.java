package app.cellular;

import zone.bi.mobile.fingerprint.api.ParameterKey;

/** Named by CollectorSet only: the first commit holds no logic for it, so it gives no value. */
public final class BatteryCollector extends Refund {
    public BatteryCollector() {
        super(ParameterKey.b0);
    }
}
