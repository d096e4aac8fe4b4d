/*
 * Turns the checkIntegration answer map into an immutable value. The two flags are read leniently,
 * and the two strings come out empty when missing. The private constructor makes fromMap the only
 * way to build one.
 */
package torberel;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSMap;

/**
 * The server's answer to the checkIntegration request.
 */
public final class Event {

    private final boolean appIdInvalid;
    private final boolean paymentsKeyMissing;
    @NonNull
    private final String paymentsSettingsError;
    @NonNull
    private final String bundleId;

    private Event(boolean appIdInvalid, boolean paymentsKeyMissing,
                  @NonNull String paymentsSettingsError, @NonNull String bundleId) {
        this.appIdInvalid = appIdInvalid;
        this.paymentsKeyMissing = paymentsKeyMissing;
        this.paymentsSettingsError = paymentsSettingsError;
        this.bundleId = bundleId;
    }

    @NonNull
    public static Event fromMap(@NonNull MRGSMap map) {
        return new Event(isTrue(map.get("appIdInvalid")), isTrue(map.get("paymentsKeyMissing")),
                text(map.get("paymentsSettingsError")), text(map.get("bundleId")));
    }

    private static boolean isTrue(Object value) {
        // This is true for Boolean true, any number whose intValue is not zero (0.5 truncates to
        // 0, so it is false), and the strings "1" and "true". Anything else, null included, is
        // false, and "TRUE" is false because equals is case-sensitive.
        return Boolean.TRUE.equals(value) || (value instanceof Number && ((Number) value).intValue() != 0)
                || "1".equals(value) || "true".equals(value);
    }

    @NonNull
    private static String text(Object value) {
        // A missing key gives an empty string, which keeps the @NonNull getters valid. Any other
        // value uses its string form, so 5 becomes "5".
        return value == null ? "" : String.valueOf(value);
    }

    public boolean isAppIdInvalid() {
        return appIdInvalid;
    }

    public boolean isPaymentsKeyMissing() {
        return paymentsKeyMissing;
    }

    @NonNull
    public String getPaymentsSettingsError() {
        return paymentsSettingsError;
    }

    @NonNull
    public String getBundleId() {
        return bundleId;
    }
}
