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
    // Asked for by spay's FingerprintSensorList; the first commit holds no collector for them.
    f(String.class, null), l(String.class, null), m(String.class, null), r(String.class, null),
    s(String.class, null), t(String.class, null), u(String.class, null), L(String.class, null),
    M(String.class, null), N(String.class, null), O(String.class, null), S(String.class, null),
    e0(String.class, null), f0(String.class, null), g0(String.class, null), h0(String.class, null),
    i0(String.class, null), j0(String.class, null), k0(String.class, null), l0(String.class, null),
    m0(String.class, null), n0(String.class, null), o0(String.class, null), p0(String.class, null),
    r0(String.class, null), t0(String.class, null), u0(String.class, null), v0(String.class, null),
    w0(String.class, null), x0(String.class, null), G0(String.class, null), H0(String.class, null),
    I0(String.class, null), J0(String.class, null), K0(String.class, null), L0(String.class, null),
    N0(String.class, null), O0(String.class, null), y0(String.class, null),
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
