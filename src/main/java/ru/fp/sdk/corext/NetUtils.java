package ru.fp.sdk.corext;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/** Helpers for a collector response that was not a success. */
public final class NetUtils {
    private NetUtils() {
    }

    /**
     * Reads the error body of a failed response and logs it. A missing body or a read failure
     * leaves nothing to log.
     */
    public static void logErrorResponse(HttpsURLConnection conn) {
        try {
            InputStream error = conn.getErrorStream();
            if (error == null) {
                return;
            }
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(error, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line);
                }
            }
            LogHub.logNotice("NetUtils", conn.getResponseCode() + " " + body, false);
        } catch (Exception ignored) {
            // Nothing more to report than the status already logged by the caller.
        }
    }
}
