package zone.mobile.fingerprint.api.serialize;

import zone.bi.mobile.fingerprint.api.ParameterKey;
import zone.bi.mobile.fingerprint.api.serialize.model.PayloadMap;

/** Writes fixed fields of the payload. */
public final class PayloadFields {
    private PayloadFields() {
    }

    // Puts value under the key's field; without replace, a collected value is kept.
    public static void set(PayloadMap payload, ParameterKey key, String value, boolean replace) {
        if (replace || !payload.containsKey(key.name())) {
            payload.put(key.name(), value);
        }
    }
}
