package common;

/**
 * Process-wide privacy flags set from the service params at start.
 */
public final class PrivacySettings {
    /**
     * True when the app asked for user anonymization (no Android id is collected).
     */
    public static volatile boolean anonymizationEnabled = false;

    private PrivacySettings() {
    }
}
