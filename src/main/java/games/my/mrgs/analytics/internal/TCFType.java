package games.my.mrgs.analytics.internal;

/**
 * How the TCF consent reached AppsFlyer: collected by the CMP itself (automatic) or handed in by
 * the game through setConsentData (manual). The value is the form kept in the analytics prefs.
 */
public enum TCFType {
    AUTOMATIC("automatic"),
    MANUAL("manual");

    public final String value;

    TCFType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
