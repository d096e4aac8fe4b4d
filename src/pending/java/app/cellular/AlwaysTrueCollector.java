package app.cellular;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintParameter;

public final class AlwaysTrueCollector extends Refund {
    public AlwaysTrueCollector() {
        super(FingerprintParameter.ALWAYS_TRUE);
    }
    
    @Override
    public final Serializable collect() {
        return true;
    }
}
