package ru.fp.sdk.corext;

/** The SIM card states, in the order of TelephonyManager's SIM_STATE_* values. */
public enum SimState {
    UNKNOWN,
    ABSENT,
    PIN_REQUIRED,
    PUK_REQUIRED,
    NETWORK_LOCKED,
    READY,
    NOT_READY,
    PERM_DISABLED,
    CARD_IO_ERROR,
    CARD_RESTRICTED,
    LOADED,
    PRESENT
}
