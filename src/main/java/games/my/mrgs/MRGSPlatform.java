/*
 * Lists the supported platforms, each with a display name and a billing name. from() resolves
 * either string to its constant by scanning values() in declaration order with exact,
 * case-sensitive equals. For example, both "Android" and "google" return ANDROID, while "android"
 * and null match nothing and throw IllegalArgumentException.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;

public enum MRGSPlatform {

    AMAZON("Amazon", "amazon"),

    ANDROID("Android", "google"),

    HUAWEI("Huawei", "huawei"),

    SAMSUNG("Samsung", "samsung"),

    FACEBOOK_CLOUD("FacebookCloud", "facebook-cloud");

    @NonNull
    public final String platformName;

    @NonNull
    public final String billingName;

    MRGSPlatform(@NonNull String platformName, @NonNull String billingName) {
        this.platformName = platformName;
        this.billingName = billingName;
    }

    @NonNull
    public static MRGSPlatform from(@NonNull String name) throws IllegalArgumentException {
        for (MRGSPlatform platform : values()) {
            if (platform.platformName.equals(name) || platform.billingName.equals(name)) {
                return platform;
            }
        }

        throw new IllegalArgumentException("Unknown platform/billing name: " + name);
    }

}
