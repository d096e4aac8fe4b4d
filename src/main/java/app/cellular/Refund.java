package app.cellular;

import java.io.Serializable;
import java.util.HashSet;

import zone.bi.mobile.fingerprint.api.ParameterKey;

/**
 * A collector of one fingerprint parameter. {@link #collect()} gives its value, made by
 * {@link #createPayload()} unless the collector overrides it; failures are thrown as
 * {@link CellScanException}s, undeclared.
 */
public abstract class Refund {
    public final ParameterKey key;

    public Refund(ParameterKey key) {
        this.key = key;
    }

    // null: the collector has no value to give.
    public Serializable createPayload() {
        return null;
    }

    public Serializable collect() {
        return createPayload();
    }

    public HashSet requiredPermissions() {
        return new HashSet();
    }

    // Warms a cached collector up: its first payload starts the background fetch. A FeatureHost
    // (the feature is missing on this device) reaches the caller; other errors wait for collect.
    public void prepare() {
        try {
            createPayload();
        } catch (Exception e) {
            if (e instanceof FeatureHost) {
                throw Refund.<RuntimeException>sneakyThrow(e);
            }
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
