/*
 * Stream helpers: reading a whole stream to a string, copying one stream into another, and closing
 * without throwing.
 */
package games.my.mrgs.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers shared by the SDK.
 */
public final class MRGSStreamUtils {

    private MRGSStreamUtils() {
    }

    /** Reads the stream to its end as UTF-8 text and closes it. */
    @NonNull
    public static String streamToString(@NonNull InputStream in) throws IOException {
        // The finally closes the input even when reading fails; the output is in memory and needs
        // no closing.
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            closeSilently(in);
        }
    }

    public static void copy(@NonNull InputStream in, @NonNull OutputStream out) throws IOException {
        // Reads in 8 KiB chunks until read returns -1; neither stream is closed here.
        final byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * A null argument is ignored and an IOException from close is dropped.
     */
    public static void closeSilently(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
