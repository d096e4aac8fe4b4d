package games.my.mrgs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import utils.PreferencesProvider;

/**
 * Common helpers of the SDK: time, stored user defaults, the XOR cipher of its stored files,
 * hashes, ids and query strings.
 */
public final class MRGS {

    /** The preference file of the user defaults. */
    static final String USER_DEFAULTS = "mrgservice";

    private MRGS() {
    }

    /** Unix time in seconds. */
    public static int timeUnix() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /** Today as a number that changes once a day: year * 1000 + day of year. */
    public static int day() {
        final Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }

    private static SharedPreferences userDefaults() {
        return PreferencesProvider.getPreferences(USER_DEFAULTS);
    }

    @Nullable
    public static String getUserDefaults(@NonNull String key, @Nullable String defaultValue) {
        return userDefaults().getString(key, defaultValue);
    }

    public static int getUserDefaults(@NonNull String key, int defaultValue) {
        return userDefaults().getInt(key, defaultValue);
    }

    public static long getUserDefaults(@NonNull String key, long defaultValue) {
        return userDefaults().getLong(key, defaultValue);
    }

    public static boolean getUserDefaults(@NonNull String key, boolean defaultValue) {
        return userDefaults().getBoolean(key, defaultValue);
    }

    @Nullable
    public static Set<String> getStringSet(@NonNull String key, @Nullable Set<String> defaultValue) {
        return userDefaults().getStringSet(key, defaultValue);
    }

    public static void setUserDefaults(@NonNull String key, @Nullable String value) {
        userDefaults().edit().putString(key, value).apply();
    }

    public static void setUserDefaults(@NonNull String key, int value) {
        userDefaults().edit().putInt(key, value).apply();
    }

    public static void setUserDefaults(@NonNull String key, long value) {
        userDefaults().edit().putLong(key, value).apply();
    }

    public static void setUserDefaults(@NonNull String key, boolean value) {
        userDefaults().edit().putBoolean(key, value).apply();
    }

    public static void setStringSet(@NonNull String key, @Nullable Set<String> value) {
        userDefaults().edit().putStringSet(key, value).apply();
    }

    /**
     * XORs data with the key repeated; the same call with the same key restores the data. An empty
     * key leaves the data as it is.
     */
    @Nullable
    public static byte[] encode(@Nullable byte[] data, @Nullable byte[] key) {
        if (data == null) {
            return null;
        }
        final byte[] result = data.clone();
        if (key == null || key.length == 0) {
            return result;
        }
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) (result[i] ^ key[i % key.length]);
        }
        return result;
    }

    @Nullable
    public static byte[] decode(@Nullable byte[] data, @Nullable byte[] key) {
        return encode(data, key);
    }

    /** MD5 of the UTF-8 text as lowercase hex. */
    @NonNull
    public static String md5(@NonNull String text) {
        try {
            final byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            final StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @NonNull
    public static String generateUniqueIdNew() {
        return UUID.randomUUID().toString();
    }

    /**
     * URL-encoded "key=value" pairs joined by '&'. A nested map is written as prefix[key]=value.
     */
    @NonNull
    public static String formatForHTTP(@Nullable Map<?, ?> params, @Nullable String prefix) {
        final StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            final String key = prefix == null ? String.valueOf(entry.getKey()) : prefix + "[" + entry.getKey() + "]";
            final Object value = entry.getValue();
            final String pair = value instanceof Map ? formatForHTTP((Map<?, ?>) value, key)
                    : urlEncode(key) + "=" + urlEncode(value == null ? "" : String.valueOf(value));
            if (pair.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(pair);
        }
        return sb.toString();
    }

    private static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The platform's HTTP user agent. */
    @NonNull
    public static String getRef() {
        return System.getProperty("http.agent", "");
    }

    /** Order ids of the store's static test products: a fixed prefix and a fresh id. */
    @NonNull
    public static String orderIdPrefix() {
        return "test.";
    }

    @NonNull
    public static String orderIdSuffix() {
        return generateUniqueIdNew();
    }

    /** Whether the platform's own TLS stack serves modern protocols (API 20 and later). */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 20;
    }

    /** The IAB TCF consent string that a consent tool stored in the default preferences. */
    @NonNull
    public static String getTcfString(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_TCString", "");
    }
}
