package games.my.mrgs.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

/**
 * String checks shared by the SDK.
 */
public final class MRGSStringUtils {

    /** Host of the links that ship in the bundled pages; replaceDefaultUrls swaps it. */
    public static final String DEFAULT_HOST = "sdk.example";

    private MRGSStringUtils() {
    }

    public static boolean isEmpty(@Nullable CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(@Nullable CharSequence text) {
        return !isEmpty(text);
    }

    @NonNull
    public static String join(@NonNull CharSequence delimiter, @NonNull Object[] parts) {
        return join(delimiter, Arrays.asList(parts));
    }

    @NonNull
    public static String join(@NonNull CharSequence delimiter, @NonNull Iterable<?> parts) {
        final StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(delimiter);
            }
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * Keeps the last four characters of a secret and stars the rest; null gives "null".
     */
    @NonNull
    public static String mask(@Nullable String secret) {
        if (secret == null) {
            return "null";
        }
        final int shown = Math.min(4, secret.length() / 2);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < secret.length() - shown; i++) {
            sb.append('*');
        }
        return sb.append(secret.substring(secret.length() - shown)).toString();
    }

    /**
     * Points every link at DEFAULT_HOST to the given host (a bare host name or one with a scheme).
     */
    @NonNull
    public static String replaceDefaultUrls(@NonNull String text, @NonNull String host) {
        String bareHost = host;
        final int scheme = bareHost.indexOf("://");
        if (scheme >= 0) {
            bareHost = bareHost.substring(scheme + 3);
        }
        while (bareHost.endsWith("/")) {
            bareHost = bareHost.substring(0, bareHost.length() - 1);
        }
        return text.replace(DEFAULT_HOST, bareHost);
    }
}
