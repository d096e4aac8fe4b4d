package zone.bi.mobile.fingerprint.api;

import zone.bi.mobile.fingerprint.api.serialize.model.ArrayModel;
import zone.bi.mobile.fingerprint.api.serialize.model.ObjectModel;

/**
 * The fingerprint parameters a session can ask for. {@code name()} is the payload field; a key
 * with a parent is collected by its parent's collector; {@code valueClass} is the type of its
 * value, which also gives the value written when collecting fails and {@code reportsError} is set.
 */
public enum ParameterKey {
    g(Integer.class, null),
    h(String.class, null),
    i(String.class, null),
    j(String.class, null),
    E(String.class, null),
    K(String.class, null),
    T(ArrayModel.class, null),
    U(String.class, T),
    V(String.class, T),
    W(String.class, T),
    X(String.class, T),
    Y(String.class, T),
    Z(String.class, T),
    a0(String.class, T),
    b0(String.class, T),
    c0(String.class, T),
    d0(String.class, T),
    E0(String.class, null),
    ALWAYS_TRUE(Boolean.class, null),
    CACHED_INTEGER(Integer.class, null),
    DEBUG_STATE(Integer.class, null),
    GOOGLE_ACCOUNT(String.class, null),
    TELEPHONY_IDS(ObjectModel.class, null),
    IMEI(String.class, TELEPHONY_IDS),
    IMSI(String.class, TELEPHONY_IDS),
    SIM_SERIAL(String.class, TELEPHONY_IDS),
    CELL_TYPE(String.class, null);

    public final Class<?> valueClass;
    public final ParameterKey parent;
    public final boolean reportsError = true;

    ParameterKey(Class<?> valueClass, ParameterKey parent) {
        this.valueClass = valueClass;
        this.parent = parent;
    }
}
