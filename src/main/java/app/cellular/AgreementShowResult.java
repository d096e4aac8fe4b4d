package app.cellular;

/** The permissions that collectors check; {@code permission} is the manifest name. */
public enum AgreementShowResult {
    READ_CONTACTS,
    GET_ACCOUNTS,
    READ_PHONE_STATE,
    ACCESS_COARSE_LOCATION;

    public final String permission = "android.permission." + name();
}
