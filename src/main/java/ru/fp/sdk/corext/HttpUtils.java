/*
 * Static helpers for HTTPS responses and JSON. Each wraps a call that may throw, rethrows
 * CancellationException so coroutine cancellation still propagates, and turns any other failure
 * into a null result or a no-op. readBody is the only one that reports its failure: it logs the
 * caught exception through LogHub before returning null. The helpers share no fields, so they do
 * not depend on one another or on call order.
 */
package ru.fp.sdk.corext;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;

import javax.net.ssl.HttpsURLConnection;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONObject;

import kotlin.io.CloseableKt;

/**
 * Declared abstract and holds only static methods, so it is used through its class name.
 */
public abstract class HttpUtils {
    /**
     * Returns the string under key, or null when the key is absent or reading it throws anything
     * other than CancellationException; a missing key and a failed read both give null, so callers
     * cannot tell them apart.
     */
    public static final String optStringOrNull(JSONObject body, String key) {
        Object keyResult;
        Object extracted;
        try {
            Result.Companion resultCompanion = Result.Companion;
            // has() guards getString, which throws JSONException for a missing key; the catch
            // below still covers values getString cannot return.
            extracted = body.has(key) ? body.getString(key) : null;
            keyResult = extracted;
        } catch (CancellationException cancel) {
            throw cancel;
        } catch (Throwable keyError) {
            Result.Companion resultCompanion = Result.Companion;
            keyResult = ResultKt.createFailure(keyError);
        }
        // createFailure yields a Result.Failure holder, so this instanceof test separates a caught
        // error from a real value.
        return (keyResult instanceof Result.Failure) ? null : (String) keyResult;
    }

    /**
     * Closes the connection and swallows every error except CancellationException, so it can run
     * in cleanup paths without replacing an earlier exception.
     */
    public static final void disconnectQuietly(HttpsURLConnection conn) {
        try {
            Result.Companion resultCompanion = Result.Companion;
            conn.disconnect();
        } catch (CancellationException cancel) {
            throw cancel;
        } catch (Throwable ignored) {
            Result.Companion resultCompanion = Result.Companion;
            // The failure value is built and dropped; nothing records it.
            ResultKt.createFailure(ignored);
        }
    }

    /**
     * Returns normally only when pinSet is empty; for a non-empty set it passes the first element
     * to NullAssertion.assertNull and then executes throw null, which in Java raises a
     * NullPointerException, so the call does not complete.
     */
    public static final void assertNoPins(HttpsURLConnection conn, Set pinSet) {
        Iterator pinIterator = pinSet.iterator();
        if (pinIterator.hasNext()) {
            Object firstPin = pinIterator.next();
            NullAssertion.assertNull(firstPin);
            throw null;
        }
    }

    /**
     * Reads the whole response body as text and returns null when it is blank or when reading
     * fails, logging the failure. Lines are joined with no separator, so line breaks are dropped:
     * lines "ab" and "cd" give "abcd", and a body of only spaces gives null.
     */
    public static final String readBody(HttpsURLConnection conn) {
        Object bodyResult;
        try {
            Result.Companion resultCompanion = Result.Companion;
            // getInputStream can throw, for example on an I/O error; that lands in the outer catch
            // and becomes a logged failure.
            InputStream inputStream = conn.getInputStream();
            String body;
            if (inputStream == null) {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 256);
                    StringBuilder builder = new StringBuilder();
                    String line;
                    do {
                        line = reader.readLine();
                        if (line != null) {
                            builder.append(line);
                        }
                    } while (line != null);
                    String text = builder.toString();
                    body = !StringsKt.isBlank(text) ? text : null;
                } finally {
                    try {
                        Result.Companion closeCompanion = Result.Companion;
                        inputStream.close();
                    } catch (CancellationException cancel) {
                        throw cancel;
                    } catch (Throwable closeError) {
                        Result.Companion closeCompanion = Result.Companion;
                        ResultKt.createFailure(closeError);
                    }
                }
            } else {
                String text;
                try {
                    // The reader has a 256-character buffer; readLine strips each line terminator,
                    // which is why the joined text has none.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 256);
                    StringBuilder builder = new StringBuilder();
                    String line;
                    do {
                        line = reader.readLine();
                        if (line != null) {
                            builder.append(line);
                        }
                    } while (line != null);
                    text = builder.toString();
                } catch (Throwable readError) {
                    // closeFinally closes the stream and, if closing also fails, attaches that
                    // error to readError as suppressed; readError is then rethrown into the outer
                    // catch.
                    CloseableKt.closeFinally(inputStream, readError);
                    throw readError;
                }
                // Blank covers both empty text and text made only of whitespace.
                body = StringsKt.isBlank(text) ? null : text;
                // With a null cause closeFinally simply closes the stream, so a close error here
                // reaches the outer catch and the already-read text is discarded in favour of
                // null.
                CloseableKt.closeFinally(inputStream, null);
            }
            bodyResult = body;
        } catch (CancellationException cancel) {
            throw cancel;
        } catch (Throwable readError) {
            Result.Companion resultCompanion = Result.Companion;
            bodyResult = ResultKt.createFailure(readError);
        }
        // The log tag is built from this byte array. Each pass hands the byte at byteIndex to
        // ByteListUtils.appendByte, takes its return value as the new index, then adds the next
        // entry of partSizes; once partSizes is used up, only appendByte moves the index.
        byte[] encrypted = {67, -56, 68, 64, 111, 113, 77, 57, 26, 110, 64, -29, 110, 118, -16, -115, 101, 37, -109, 126,
                99, 110, 11, 14, -71, 116, 64, -16, 5, 105, 9, 85, -71, 111, 3, 43, -82, -36, 110, 127, -79, 21, 72, 49,
                22, 101, -108, -83, 42, 37, 108, 76, -122, 29, -71, 112, 106, -79, 30, 101, 124, 71, 79, 114, -35, -53,
                -26};
        List partSizes = CollectionsKt.listOf(new Integer[]{3, 4, 2, 3, 3, 4, 3, 3, 4, 3, 2, 4, 4, 3, 3, 3});
        ArrayList chars = new ArrayList();
        int byteIndex = 0;
        int sizeIndex = 0;
        // The walk ends once byteIndex reaches 67.
        while (byteIndex < 67) {
            byteIndex = ByteListUtils.appendByte(encrypted[byteIndex], chars, byteIndex, 1);
            if (sizeIndex < partSizes.size()) {
                byteIndex += ((Number) partSizes.get(sizeIndex)).intValue();
                sizeIndex++;
            }
        }
        // The collected bytes are read back as a UTF-8 string.
        String tag = new String(CollectionsKt.toByteArray(chars), Charsets.UTF_8);
        // The log message uses the same walk, with its own byte array, skip list and bound of 145.
        byte[] encrypted2 = {102, -89, 103, -84, 97, -87, 43, 4, 117, 105, -52, 90, 12, 104, 108, -86, 37, 103, -89, 101,
                -111, -87, -114, 100, 64, -75, 102, 88, 32, -48, 49, -80, 116, -93, 122, 106, 111, 19, -113, 49, 32, 102,
                -52, 114, 106, -107, 8, 39, 101, 56, -73, -98, 97, 87, -73, 51, 100, -29, -96, -23, 32, 49, -101, 60,
                -93, 114, -118, -115, 90, -52, 101, -83, -21, 115, -3, 68, 112, -73, -30, 111, -36, 78, -114, 110, -80,
                -127, -16, 115, 91, -87, 44, 101, 54, -9, -81, 32, 123, -50, 112, -29, 102, -13, 38, 86, 114, 84, 14, 73,
                111, -124, 103, 1, 69, 109, -113, -78, 50, 53, 32, -29, -52, 115, -41, 123, 81, 88, 101, 42, 29, 114,
                -21, 114, -64, -45, -6, -73, 118, -1, 121, 1, -48, 101, -69, 126, 114};
        List partSizes2 = CollectionsKt.listOf(new Integer[]{3, 4, 4, 4, 3, 4, 3, 3, 3, 2, 4, 3, 3, 3, 4, 4, 2, 2,
                2, 3, 3, 3, 3, 4, 3, 3, 4, 4, 2, 4, 4, 4, 4, 2});
        ArrayList chars2 = new ArrayList();
        int byteIndex2 = 0;
        int sizeIndex2 = 0;
        while (byteIndex2 < 145) {
            byteIndex2 = ByteListUtils.appendByte(encrypted2[byteIndex2], chars2, byteIndex2, 1);
            if (sizeIndex2 < partSizes2.size()) {
                byteIndex2 += ((Number) partSizes2.get(sizeIndex2)).intValue();
                sizeIndex2++;
            }
        }
        String message = new String(CollectionsKt.toByteArray(chars2), Charsets.UTF_8);
        // Tag and message are built on every call, even on success, but used only when bodyResult
        // holds a failure.
        Throwable failure = (bodyResult instanceof Result.Failure ? ((Result.Failure) bodyResult).exception : null);
        if (failure != null) {
            // Only failures reach the log; a blank body returns null without any logging.
            LogHub.logException(tag, message, failure, false);
        }
        // On success this may still be null, for a blank body.
        return (bodyResult instanceof Result.Failure) ? null : (String) bodyResult;
    }
}
