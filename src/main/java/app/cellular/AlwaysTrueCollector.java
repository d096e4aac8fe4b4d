/*
 * Collector registered under ParameterKey.ALWAYS_TRUE whose collect returns the boxed Boolean
 * true, whatever the device state.
 */
package app.cellular;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.ParameterKey;

public final class AlwaysTrueCollector extends Refund {
    public AlwaysTrueCollector() {
        super(ParameterKey.ALWAYS_TRUE);
    }
    
    @Override
    public final Serializable collect() {
        return true;
    }
}
