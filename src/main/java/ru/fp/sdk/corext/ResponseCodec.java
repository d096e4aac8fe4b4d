/*
 * Turns request data into wire form and turns HTTP responses into Payload results.
 * encodeQueryValue URL-encodes a value and then rewrites it with six regex replacements in a fixed
 * order. buildRequestLog joins a name, an encoded value and constant pieces into one string, and
 * calls encodeQueryValue when a suffix is given. handleResponse logs the status and timing of a
 * finished connection, then either hands a 200 to parseResponseBody or picks one of two error
 * payloads from the status code. encodeJsonPayload adds a field to a JSON object, shifts each
 * character through rotating tables, and emits Base64 text followed by a CRC32 checksum. Every
 * literal string, key, regex and charset name is rebuilt at run time from a byte array by the same
 * skip loop, and the methods share no state apart from the LogHub calls.
 */
package ru.fp.sdk.corext;

import android.util.Base64;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.zip.CRC32;

import javax.net.ssl.HttpsURLConnection;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

import ru.fp.sdk.corext.global.ErrorInfo;

/**
 * Every member is static, so callers use the class name and need no instance; being abstract, it
 * cannot be instantiated directly.
 */
public abstract class ResponseCodec {
    /**
     * Returns the input unchanged whenever encoding or any of the replacements throws anything
     * other than CancellationException. A null input makes URLEncoder throw, so null comes back as
     * null.
     */
    public static String encodeQueryValue(String str) {
        // Kept aside so the catch path can return the caller's value untouched rather than a
        // partly rewritten string.
        Object original = str;
        Object wrapped;
        try {
            // Each block like this rebuilds a string from bytes. It keeps the byte at the current
            // position and steps past it, then jumps ahead by the next skip count while skip
            // counts remain; once they run out, every remaining byte is kept. For example, six
            // bytes with skips {1, 2} keep indices 0, 2 and 5, and the loop stops at 6.
            byte[] bytes1 = {85, -83, -58, -21, -100, 84, -44, -1, -36, 16, 70, -49, 61, 37, 45, -57, -17, -104, 56, -81,
                    -26, 124, 46};
            // The skip counts are consumed in order, one after each kept byte, so their order
            // matters as much as their values.
            List skips1 = CollectionsKt.listOf(new Integer[]{4, 4, 3, 3, 4});
            ArrayList collected1 = new ArrayList<>();
            int pos1 = 0;
            int step1 = 0;
            // The loop ends as soon as the position reaches or passes the array length, so a final
            // jump may overshoot the end without indexing out of range.
            while (pos1 < 23) {
                collected1.add(Byte.valueOf(bytes1[pos1]));
                pos1++;
                // Once every skip count is used, this test fails and the loop keeps consecutive
                // bytes up to the end of the array.
                if (step1 < skips1.size()) {
                    pos1 += ((Number) skips1.get(step1)).intValue();
                    step1++;
                }
            }
            // The rebuilt bytes give the charset name for URLEncoder. An unknown name throws
            // UnsupportedEncodingException, which the catch below turns into a return of the
            // original input.
            String encoded = URLEncoder.encode(str, new String(CollectionsKt.toByteArray(collected1), Charsets.UTF_8));
            // The bytes rebuilt here form a regex pattern, not a replacement, and the pattern is
            // compiled on the next lines.
            byte[] bytes2 = {37, 93, 106, 50, 33, 59, -99, 56, 101, 109, -64};
            List skips2 = CollectionsKt.listOf(new Integer[]{2, 3, 3});
            ArrayList collected2 = new ArrayList<>();
            int pos2 = 0;
            int step2 = 0;
            while (pos2 < 11) {
                collected2.add(Byte.valueOf(bytes2[pos2]));
                pos2++;
                if (step2 < skips2.size()) {
                    pos2 += ((Number) skips2.get(step2)).intValue();
                    step2++;
                }
            }
            String text = new String(CollectionsKt.toByteArray(collected2), Charsets.UTF_8);
            // Each Regex is compiled on every call. A pattern that does not compile throws, and
            // the method then falls back to returning the input unchanged.
            Regex regex = new Regex(text);
            byte[] bytes3 = {40, -1, 30, -5, 43};
            List skips3 = CollectionsKt.listOf(4);
            ArrayList collected3 = new ArrayList<>();
            int pos3 = 0;
            int step3 = 0;
            while (pos3 < 5) {
                collected3.add(Byte.valueOf(bytes3[pos3]));
                pos3++;
                if (step3 < skips3.size()) {
                    pos3 += ((Number) skips3.get(step3)).intValue();
                    step3++;
                }
            }
            // Rewrites every match in the URL-encoded text with the string rebuilt from the third
            // array. Kotlin's Regex.replace treats the replacement as a template, so a '$' or
            // backslash in it would be read as a group reference or escape.
            String replaced1 = regex.replace(encoded, new String(CollectionsKt.toByteArray(collected3), Charsets.UTF_8));
            byte[] bytes4 = {37, 29, 47, 87, 41, 50, -3, -50, 57, 9, 15};
            List skips4 = CollectionsKt.listOf(new Integer[]{4, 2, 2});
            ArrayList collected4 = new ArrayList<>();
            int pos4 = 0;
            int step4 = 0;
            while (pos4 < 11) {
                collected4.add(Byte.valueOf(bytes4[pos4]));
                pos4++;
                if (step4 < skips4.size()) {
                    pos4 += ((Number) skips4.get(step4)).intValue();
                    step4++;
                }
            }
            String text2 = new String(CollectionsKt.toByteArray(collected4), Charsets.UTF_8);
            Regex regex2 = new Regex(text2);
            byte[] bytes5 = {41, -60, -57, -54};
            List skips5 = CollectionsKt.listOf(3);
            ArrayList collected5 = new ArrayList<>();
            int pos5 = 0;
            int step5 = 0;
            while (pos5 < 4) {
                collected5.add(Byte.valueOf(bytes5[pos5]));
                pos5++;
                if (step5 < skips5.size()) {
                    pos5 += ((Number) skips5.get(step5)).intValue();
                    step5++;
                }
            }
            // The second rewrite runs on the output of the first, so a pattern here can match text
            // that the previous replacement produced.
            String replaced2 = regex2.replace(replaced1, new String(CollectionsKt.toByteArray(collected5), Charsets.UTF_8));
            byte[] bytes6 = {92, -94, 23, -19, 0, 43, -68, 82, -109, 90};
            List skips6 = CollectionsKt.listOf(new Integer[]{4, 4});
            ArrayList collected6 = new ArrayList<>();
            int pos6 = 0;
            int step6 = 0;
            while (pos6 < 10) {
                collected6.add(Byte.valueOf(bytes6[pos6]));
                pos6++;
                if (step6 < skips6.size()) {
                    pos6 += ((Number) skips6.get(step6)).intValue();
                    step6++;
                }
            }
            String text3 = new String(CollectionsKt.toByteArray(collected6), Charsets.UTF_8);
            Regex regex3 = new Regex(text3);
            byte[] bytes7 = {37, 43, -126, 34, 119, 50, -111, -106, 44, 48, -80, 66, -59, -80};
            List skips7 = CollectionsKt.listOf(new Integer[]{4, 3, 4});
            ArrayList collected7 = new ArrayList<>();
            int pos7 = 0;
            int step7 = 0;
            while (pos7 < 14) {
                collected7.add(Byte.valueOf(bytes7[pos7]));
                pos7++;
                if (step7 < skips7.size()) {
                    pos7 += ((Number) skips7.get(step7)).intValue();
                    step7++;
                }
            }
            // The third replacement, again chained on the previous result. Swapping any two of
            // these steps can change the final text.
            String replaced3 = regex3.replace(replaced2, new String(CollectionsKt.toByteArray(collected7), Charsets.UTF_8));
            byte[] bytes8 = {37, -76, -21, -89, 50, 97, 112, -91, 55, -24, -119};
            List skips8 = CollectionsKt.listOf(new Integer[]{3, 3, 2});
            ArrayList collected8 = new ArrayList<>();
            int pos8 = 0;
            int step8 = 0;
            while (pos8 < 11) {
                collected8.add(Byte.valueOf(bytes8[pos8]));
                pos8++;
                if (step8 < skips8.size()) {
                    pos8 += ((Number) skips8.get(step8)).intValue();
                    step8++;
                }
            }
            String text4 = new String(CollectionsKt.toByteArray(collected8), Charsets.UTF_8);
            Regex regex4 = new Regex(text4);
            byte[] bytes9 = {39, -29, -76, -126};
            List skips9 = CollectionsKt.listOf(3);
            ArrayList collected9 = new ArrayList<>();
            int pos9 = 0;
            int step9 = 0;
            while (pos9 < 4) {
                collected9.add(Byte.valueOf(bytes9[pos9]));
                pos9++;
                if (step9 < skips9.size()) {
                    pos9 += ((Number) skips9.get(step9)).intValue();
                    step9++;
                }
            }
            // The fourth replacement in the chain.
            String replaced4 = regex4.replace(replaced3, new String(CollectionsKt.toByteArray(collected9), Charsets.UTF_8));
            byte[] bytes10 = {37, 37, -25, -43, -28, 50, 44, 34, -28, 49, 20, -52, -117};
            List skips10 = CollectionsKt.listOf(new Integer[]{4, 3, 3});
            ArrayList collected10 = new ArrayList<>();
            int pos10 = 0;
            int step10 = 0;
            while (pos10 < 13) {
                collected10.add(Byte.valueOf(bytes10[pos10]));
                pos10++;
                if (step10 < skips10.size()) {
                    pos10 += ((Number) skips10.get(step10)).intValue();
                    step10++;
                }
            }
            String text5 = new String(CollectionsKt.toByteArray(collected10), Charsets.UTF_8);
            Regex regex5 = new Regex(text5);
            byte[] bytes11 = {33, -91, -30, -68};
            List skips11 = CollectionsKt.listOf(3);
            ArrayList collected11 = new ArrayList<>();
            int pos11 = 0;
            int step11 = 0;
            while (pos11 < 4) {
                collected11.add(Byte.valueOf(bytes11[pos11]));
                pos11++;
                if (step11 < skips11.size()) {
                    pos11 += ((Number) skips11.get(step11)).intValue();
                    step11++;
                }
            }
            // The fifth replacement in the chain.
            String replaced5 = regex5.replace(replaced4, new String(CollectionsKt.toByteArray(collected11), Charsets.UTF_8));
            byte[] bytes12 = {37, 99, 110, -87, 55, -17, 34, -34, 118, 69, 76, 38};
            List skips12 = CollectionsKt.listOf(new Integer[]{3, 4, 2});
            ArrayList collected12 = new ArrayList<>();
            int pos12 = 0;
            int step12 = 0;
            while (pos12 < 12) {
                collected12.add(Byte.valueOf(bytes12[pos12]));
                pos12++;
                if (step12 < skips12.size()) {
                    pos12 += ((Number) skips12.get(step12)).intValue();
                    step12++;
                }
            }
            String text6 = new String(CollectionsKt.toByteArray(collected12), Charsets.UTF_8);
            Regex regex6 = new Regex(text6);
            byte[] bytes13 = {126, 101, -76, -47, 49};
            List skips13 = CollectionsKt.listOf(4);
            ArrayList collected13 = new ArrayList<>();
            int pos13 = 0;
            int step13 = 0;
            while (pos13 < 5) {
                collected13.add(Byte.valueOf(bytes13[pos13]));
                pos13++;
                if (step13 < skips13.size()) {
                    pos13 += ((Number) skips13.get(step13)).intValue();
                    step13++;
                }
            }
            // The sixth and last replacement. Its result becomes the success value that is
            // returned below.
            wrapped = regex6.replace(replaced5, new String(CollectionsKt.toByteArray(collected13), Charsets.UTF_8));
        } catch (CancellationException e) {
            throw e;
        } catch (Throwable throwable) {
            wrapped = ResultKt.createFailure(throwable);
        }
        // A failure marker means some step threw, so the unencoded input is returned. Otherwise
        // the fully rewritten string is cast and returned.
        return (String) (!(wrapped instanceof Result.Failure) ? wrapped : original);
    }

    /**
     * Builds varName, a constant separator and optEncoded, then one of two constant tails. With a
     * non-null suffix the tail carries encodeQueryValue(varValue + suffix); with a null suffix
     * varValue is ignored and two fixed strings are appended. A null varName or optEncoded is
     * appended as the text "null", following StringBuilder rules.
     */
    public static String buildRequestLog(String varName, String varValue, String suffix, String optEncoded) {
        StringBuilder sb = new StringBuilder();
        byte[] bytes1 = {63, 34, 69, -19, 97, -47, -36, -29, -38, 115, 22, 118, -116, -49, 61, -57, -87, -83, 85};
        List skips1 = CollectionsKt.listOf(new Integer[]{3, 4, 4, 4});
        ArrayList collected1 = new ArrayList<>();
        int pos1 = 0;
        int step1 = 0;
        while (pos1 < 19) {
            // ByteCollector.collect is handed the byte, the list and the position, and its return
            // value becomes the new position before the skip count is added. The loop therefore
            // depends on it returning a position past the one it was given.
            pos1 = ByteCollector.collect(bytes1[pos1], collected1, pos1, 1);
            if (step1 < skips1.size()) {
                pos1 += ((Number) skips1.get(step1)).intValue();
                step1++;
            }
        }
        String separator = new String(CollectionsKt.toByteArray(collected1), Charsets.UTF_8);
        // The three parts are appended in argument order. Nothing is encoded here, so optEncoded
        // must already be in its final form.
        StringsKt.append(sb, new String[]{varName, separator, optEncoded});
        // The presence of a suffix, not the value of varValue, selects the branch.
        if (suffix != null) {
            // Concatenation happens before encoding. A null varValue becomes the text "null" under
            // Java string rules, so a value "a" with suffix "b" is encoded as "ab".
            String encodedValue = encodeQueryValue(varValue + suffix);
            byte[] bytes2 = {38, 124, -118, 31, 112, 115, -64, -67, 61, 98, 115, 86, 39};
            List skips2 = CollectionsKt.listOf(new Integer[]{3, 3, 4});
            ArrayList collected2 = new ArrayList<>();
            int pos2 = 0;
            int step2 = 0;
            while (pos2 < 13) {
                pos2 = ByteCollector.collect(bytes2[pos2], collected2, pos2, 1);
                if (step2 < skips2.size()) {
                    pos2 += ((Number) skips2.get(step2)).intValue();
                    step2++;
                }
            }
            String text = new String(CollectionsKt.toByteArray(collected2), Charsets.UTF_8);
            StringsKt.append(sb, text, encodedValue);
        } else {
            byte[] bytes3 = {38, 119, -53, -32, 112, -59, -38, 31, -72, 61, -105, 74, -67};
            List skips3 = CollectionsKt.listOf(new Integer[]{3, 4, 3});
            ArrayList collected3 = new ArrayList<>();
            int pos3 = 0;
            int step3 = 0;
            while (pos3 < 13) {
                pos3 = ByteCollector.collect(bytes3[pos3], collected3, pos3, 1);
                if (step3 < skips3.size()) {
                    pos3 += ((Number) skips3.get(step3)).intValue();
                    step3++;
                }
            }
            String key = new String(CollectionsKt.toByteArray(collected3), Charsets.UTF_8);
            byte[] bytes4 = {78, -62, 34, 65, 93, -109, -59, 45, 93, 90, 78, 109, 24, 125, 65, 104, -119, 10};
            List skips4 = CollectionsKt.listOf(new Integer[]{2, 3, 2, 3, 3});
            ArrayList collected4 = new ArrayList<>();
            int pos4 = 0;
            int step4 = 0;
            while (pos4 < 18) {
                pos4 = ByteCollector.collect(bytes4[pos4], collected4, pos4, 1);
                if (step4 < skips4.size()) {
                    pos4 += ((Number) skips4.get(step4)).intValue();
                    step4++;
                }
            }
            String value = new String(CollectionsKt.toByteArray(collected4), Charsets.UTF_8);
            // Key and value are appended back to back with no separator of their own, so any
            // joining character has to sit inside the rebuilt strings.
            StringsKt.append(sb, key, value);
        }
        return sb.toString();
    }

    /**
     * Maps a 200 response body to a Payload. A null body gives EmptyResponse. A key that is
     * missing or fails the regex gives ConfigProvider2, as does a missing first nested string or
     * any parse error. Otherwise the result is a TokenPair built from two strings two levels down
     * in the JSON.
     */
    public static Payload parseResponseBody(HttpsURLConnection conn) {
        Object requestFailedProvider;
        try {
            // Reading happens inside the try, so an I/O failure while reading the body is logged
            // and mapped to ConfigProvider2 like a JSON error.
            String body = HttpUtils.readBody(conn);
            // A null body is kept apart from malformed content and gets its own EmptyResponse
            // result.
            if (body == null) {
                requestFailedProvider = new EmptyResponse();
            } else {
                // Throws JSONException for text that is not a JSON object. The catch below handles
                // that.
                JSONObject json = new JSONObject(body);
                byte[] bytes1 = {115, 113, -86, -69, 116, 53, -9, 72, 97, -121, -112, 81, 26, 116, -97, 68, 122, 117, -125,
                        123, 28, 61, 115, 120, -46};
                List skips1 = CollectionsKt.listOf(new Integer[]{3, 3, 4, 3, 4, 2});
                ArrayList collected1 = new ArrayList<>();
                int pos1 = 0;
                int step1 = 0;
                while (pos1 < 25) {
                    collected1.add(Byte.valueOf(bytes1[pos1]));
                    pos1++;
                    if (step1 < skips1.size()) {
                        pos1 += ((Number) skips1.get(step1)).intValue();
                        step1++;
                    }
                }
                // getString throws when the key is absent, so a missing top-level field ends in
                // the catch path and not in the regex check.
                String string = json.getString(new String(CollectionsKt.toByteArray(collected1), Charsets.UTF_8));
                byte[] bytes2 = {115, -127, -87, 117, -108, -92, 99, 34, -109, 99, -75, -33, 101, 103, -73, 60, 111, 115,
                        62, 74, 115, 106, 118};
                List skips2 = CollectionsKt.listOf(new Integer[]{2, 2, 2, 2, 4, 2, 2});
                ArrayList collected2 = new ArrayList<>();
                int pos2 = 0;
                int step2 = 0;
                while (pos2 < 23) {
                    collected2.add(Byte.valueOf(bytes2[pos2]));
                    pos2++;
                    if (step2 < skips2.size()) {
                        pos2 += ((Number) skips2.get(step2)).intValue();
                        step2++;
                    }
                }
                String text = new String(CollectionsKt.toByteArray(collected2), Charsets.UTF_8);
                String matched = null;
                // Regex.matches requires the whole string to match, not just a substring. A value
                // with extra leading or trailing text is rejected.
                Regex regex = new Regex(text);
                // matched stays null unless the full-string match succeeds, and null then selects
                // ConfigProvider2.
                if (regex.matches(string)) {
                    matched = string;
                }
                // A value that fails validation yields ConfigProvider2 without reading the nested
                // objects.
                if (matched == null) {
                    requestFailedProvider = new ConfigProvider2();
                } else {
                    byte[] bytes3 = {100, -62, 61, -112, 97, -57, -102, -6, 7, 116, -38, 66, 16, -17, 97, 92, -81, -51};
                    List skips3 = CollectionsKt.listOf(new Integer[]{3, 4, 4, 3});
                    ArrayList collected3 = new ArrayList<>();
                    int pos3 = 0;
                    int step3 = 0;
                    while (pos3 < 18) {
                        collected3.add(Byte.valueOf(bytes3[pos3]));
                        pos3++;
                        if (step3 < skips3.size()) {
                            pos3 += ((Number) skips3.get(step3)).intValue();
                            step3++;
                        }
                    }
                    // getJSONObject throws if the key is missing or the value is not an object.
                    // Either case leads to the logged ConfigProvider2 path.
                    JSONObject json2 = json.getJSONObject(new String(CollectionsKt.toByteArray(collected3), Charsets.UTF_8));
                    byte[] bytes4 = {99, -3, 19, 115, -9, -33, 19};
                    List skips4 = CollectionsKt.listOf(new Integer[]{2, 3});
                    ArrayList collected4 = new ArrayList<>();
                    int pos4 = 0;
                    int step4 = 0;
                    while (pos4 < 7) {
                        collected4.add(Byte.valueOf(bytes4[pos4]));
                        pos4++;
                        if (step4 < skips4.size()) {
                            pos4 += ((Number) skips4.get(step4)).intValue();
                            step4++;
                        }
                    }
                    // A second level of nesting. The two strings for TokenPair are both read from
                    // this inner object.
                    JSONObject json3 = json2.getJSONObject(new String(CollectionsKt.toByteArray(collected4), Charsets.UTF_8));
                    byte[] bytes5 = {99, -30, 32, 42, -103, 102, -21, 81, 59, 105, -46, 0, -30, 100, -1, -89, -62, 45, 115,
                            56, 40};
                    List skips5 = CollectionsKt.listOf(new Integer[]{4, 3, 3, 4, 2});
                    ArrayList collected5 = new ArrayList<>();
                    int pos5 = 0;
                    int step5 = 0;
                    while (pos5 < 21) {
                        collected5.add(Byte.valueOf(bytes5[pos5]));
                        pos5++;
                        if (step5 < skips5.size()) {
                            pos5 += ((Number) skips5.get(step5)).intValue();
                            step5++;
                        }
                    }
                    // optStringOrNull is used here instead of getString, so an absent first field
                    // is handled inline rather than through the exception path.
                    String optStringOrNull = HttpUtils.optStringOrNull(json3,
                            new String(CollectionsKt.toByteArray(collected5), Charsets.UTF_8));
                    // Without the first string no TokenPair is built, and the result is
                    // ConfigProvider2.
                    if (optStringOrNull == null) {
                        requestFailedProvider = new ConfigProvider2();
                    } else {
                        byte[] bytes6 = {103, 81, -57, -3, 2, 115, 12, -65, -116, 18, 115, 87, 115, 99, -59, -85, 50};
                        List skips6 = CollectionsKt.listOf(new Integer[]{4, 4, 2, 3});
                        ArrayList collected6 = new ArrayList<>();
                        int pos6 = 0;
                        int step6 = 0;
                        while (pos6 < 17) {
                            collected6.add(Byte.valueOf(bytes6[pos6]));
                            pos6++;
                            if (step6 < skips6.size()) {
                                pos6 += ((Number) skips6.get(step6)).intValue();
                                step6++;
                            }
                        }
                        // The second field is read the same way, but its result is not checked, so
                        // whatever optStringOrNull returns for it goes into the pair.
                        String second = HttpUtils.optStringOrNull(json3,
                                new String(CollectionsKt.toByteArray(collected6), Charsets.UTF_8));
                        // The first argument is known to be non-null at this point. The second is
                        // passed as read.
                        requestFailedProvider = new TokenPair(optStringOrNull, second);
                    }
                }
            }
        } catch (CancellationException e) {
            throw e;
        } catch (Throwable throwable) {
            if (throwable == null) {
                requestFailedProvider = new ConfigProvider2();
            } else {
                // Non-cancellation errors go to this branch, are logged with a rebuilt tag and
                // message, and are then mapped to ConfigProvider2, so callers never see a parse
                // exception from this method.
                kotlinx.coroutines.flow.MutableStateFlow loggerState = LogHub.loggerState;
                byte[] bytes7 = {78, -103, -68, 74, 101, 34, -74, -90, 116, 94, -45, -80, 119, 71, 71, -90, -125, 111, 111,
                        67, -8, -19, 114, -68, -5, 16, 30, 107, -65, -85, -38, -51, 65, 102, -52, 10, 24, 103, -23, -13,
                        -38, -114, 101, -75, -8, 110, 24, 46, 116, -33, 90, 124};
                List skips7 = CollectionsKt.listOf(new Integer[]{3, 3, 3, 4, 4, 4, 4, 4, 4, 2, 2, 3});
                ArrayList collected7 = new ArrayList<>();
                int pos7 = 0;
                int step7 = 0;
                while (pos7 < 52) {
                    pos7 = ByteCollector.collect(bytes7[pos7], collected7, pos7, 1);
                    if (step7 < skips7.size()) {
                        pos7 += ((Number) skips7.get(step7)).intValue();
                        step7++;
                    }
                }
                String tag = new String(CollectionsKt.toByteArray(collected7), Charsets.UTF_8);
                byte[] bytes8 = {102, 69, 77, 97, -78, 51, 105, -115, -48, -83, 108, -61, -31, 101, 124, 74, 25, 100, 14,
                        -102, 32, -35, 127, -33, 116, -38, -38, 111, 29, -2, -76, -21, 32, -66, -90, 36, 114, -128, -25,
                        41, 61, 101, -58, 88, -35, 97, -116, -80, 100, -33, -15, 32, -66, 20, 114, 35, -61, 53, 88, 101,
                        65, -46, 29, -69, 115, -32, 14, -20, 112, 120, 5, 111, -28, -69, 71, 110, 25, 26, 103, -63, 115,
                        9, -100, 62, 101, 55, -45, -37, 38, 32, -21, 127, -95, 102, 62, 8, -117, 1, 114, -112, 40, 60,
                        7, 111, 119, -114, -17, 83, 109, 107, 71, 32, -18, -106, 115, -128, -78, -62, 101, -48, 88, 96,
                        114, 101, -110, 118, -38, 100, -37, -18, 101, -63, -49, 22, 114, -114, -68, 23};
                List skips8 = CollectionsKt.listOf(new Integer[]{2, 2, 3, 2, 3, 2, 3, 2, 4, 3, 4, 3, 2, 2, 2, 4, 4,
                        3, 2, 3, 4, 3, 4, 3, 4, 4, 4, 2, 2, 3, 3, 2, 4, 3, 3});
                ArrayList collected8 = new ArrayList<>();
                int pos8 = 0;
                int step8 = 0;
                while (pos8 < 138) {
                    pos8 = ByteCollector.collect(bytes8[pos8], collected8, pos8, 1);
                    if (step8 < skips8.size()) {
                        pos8 += ((Number) skips8.get(step8)).intValue();
                        step8++;
                    }
                }
                String message = new String(CollectionsKt.toByteArray(collected8), Charsets.UTF_8);
                // The throwable is passed through so the log call receives the cause along with
                // the message. The trailing 8 is passed as given.
                LogHub.logExceptionQuiet(tag, message, throwable, 8);
                // Errors and validation failures share ConfigProvider2, so a caller cannot tell a
                // bad body from a missing field by the result type alone.
                requestFailedProvider = new ConfigProvider2();
            }
        }
        // Every branch assigns a Payload subtype before this point, so the cast succeeds.
        return (Payload) requestFailedProvider;
    }

    /**
     * Reads the status code, logs a notice, then routes the result: 200 goes to body parsing, 500
     * through 505 become ErrorResult, and every other code becomes WrappedSettingsProvider. For
     * example, 503 gives ErrorResult, while 404, 201 and 506 all give WrappedSettingsProvider.
     * getResponseCode can throw IOException, which the method declares.
     */
    public static final Payload handleResponse(HttpsURLConnection conn, String method, long start) throws IOException {
        // getResponseCode completes the request if it has not been sent yet, so the elapsed time
        // measured on the next line includes the wait for the response.
        int code = conn.getResponseCode();
        // start must come from System.currentTimeMillis taken before the request. Measured against
        // the time the code is read, a start of 1000 and a read at 1250 log 250 ms.
        long elapsed = System.currentTimeMillis() - start;
        kotlinx.coroutines.flow.MutableStateFlow loggerState = LogHub.loggerState;
        byte[] bytes1 = {78, 63, 68, 96, -47, 101, -95, -106, -50, 116, 83, 55, 18, 119, 98, 34, 30, 111, -11, 107, -97,
                114, 47, -111, 107, 38, 123, -53, 65, -23, -76, 25, 116, 103, 1, -100, 101, -83, 49, 110, 98, 118, 116,
                104, -112, 58, -66};
        List skips1 = CollectionsKt.listOf(new Integer[]{4, 3, 3, 3, 3, 2, 3, 4, 2, 2, 2, 4});
        ArrayList collected1 = new ArrayList<>();
        int pos1 = 0;
        int step1 = 0;
        while (pos1 < 47) {
            pos1 = ByteCollector.collect(bytes1[pos1], collected1, pos1, 1);
            if (step1 < skips1.size()) {
                pos1 += ((Number) skips1.get(step1)).intValue();
                step1++;
            }
        }
        String tag = new String(CollectionsKt.toByteArray(collected1), Charsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        byte[] bytes2 = {112, 100, 115, -52, -27, 97, -21, -75, 3, 99, 16, 64, 107, -6, -98, -23, -62, 101, -69, -80, 45,
                120, 116, 109, -28, -5, 32, 17, -28, -90, 105, 114, 33, -81, 100, -73, -9, -91, 32, -49, -124, 64, -55};
        List skips2 = CollectionsKt.listOf(new Integer[]{4, 3, 2, 4, 4, 3, 3, 3, 3, 4});
        ArrayList collected2 = new ArrayList<>();
        int pos2 = 0;
        int step2 = 0;
        while (pos2 < 43) {
            pos2 = ByteCollector.collect(bytes2[pos2], collected2, pos2, 1);
            if (step2 < skips2.size()) {
                pos2 += ((Number) skips2.get(step2)).intValue();
                step2++;
            }
        }
        StringBuilder stringBuilder = sb.append(new String(CollectionsKt.toByteArray(collected2), Charsets.UTF_8))
                .append(method);
        byte[] bytes3 = {32, 28, 88, -128, -53, 116, 105, 13, 111, -127, -122, 12, -10, 116, 8, 127, 91, 82, 97, 100, 93,
                108, -93, 27, 32, 87, 78, -44, -13, 101, 53, -34, -67, 108, -117, 85, -108, 97, -77, -27, -112, 6, 112,
                -85, 56, -117, 115, 55, 69, 101, -76, 44, 100, -61, 38, 113, -65, 32, 11, 14, 110, 114, -57, 68, 101,
                -73, 13, -114, 113, 107, -81, -29, 117, -74, -11, -8, 46, 101, 124, 107, 91, 115, 15, -51, 112, 116, -4,
                115, -38, 47, -60, -20, 114, 22, 98, -33, -60, 101, 115, 112, 111, 110, 115, 101, 32, 116, 105, 109,
                101, 44, 32, 109, 115, 58, 32};
        List skips3 = CollectionsKt.listOf(new Integer[]{4, 2, 4, 4, 2, 2, 4, 3, 3, 4, 3, 2, 2, 4, 3, 2, 3, 3, 4, 3,
                3, 3, 2, 4});
        ArrayList collected3 = new ArrayList<>();
        int pos3 = 0;
        int step3 = 0;
        while (pos3 < 115) {
            pos3 = ByteCollector.collect(bytes3[pos3], collected3, pos3, 1);
            if (step3 < skips3.size()) {
                pos3 += ((Number) skips3.get(step3)).intValue();
                step3++;
            }
        }
        stringBuilder = stringBuilder.append(new String(CollectionsKt.toByteArray(collected3), Charsets.UTF_8))
                .append(elapsed);
        byte[] bytes4 = {59, 100, 16, 36, -56, 32, -86, -100, 58, 114, 9, -47, 101, -26, 0, 115, 59, 32, 112, -111, -74,
                111, 5, -6, -69, 110, -112, -114, 79, 115, -5, -112, 18, -96, 101, -107, -31, 71, 32, 82, 32, 99, 94,
                45, 111, 101, 33, -47, 100, -17, 70, 101, -12, -12, 58, 119, -28, 107, 32, -53, -47};
        List skips4 = CollectionsKt.listOf(new Integer[]{4, 3, 2, 2, 2, 2, 3, 3, 4, 3, 2, 2, 3, 2, 2, 3, 2});
        ArrayList collected4 = new ArrayList<>();
        int pos4 = 0;
        int step4 = 0;
        while (pos4 < 61) {
            pos4 = ByteCollector.collect(bytes4[pos4], collected4, pos4, 1);
            if (step4 < skips4.size()) {
                pos4 += ((Number) skips4.get(step4)).intValue();
                step4++;
            }
        }
        stringBuilder = stringBuilder.append(new String(CollectionsKt.toByteArray(collected4), Charsets.UTF_8))
                .append(code);
        byte[] bytes5 = {59, -35, -112, -2, 10, -46, 99, 85, 70, -50, 122, -52, 82, -121, -32, -124, -100, 76, -128, 1,
                -72, 42, 58, 65, -9, 7, -85, 32, -13, 87};
        List skips5 = CollectionsKt.listOf(new Integer[]{3, 2, 4, 4, 4, 4, 2});
        ArrayList collected5 = new ArrayList<>();
        int pos5 = 0;
        int step5 = 0;
        while (pos5 < 30) {
            pos5 = ByteCollector.collect(bytes5[pos5], collected5, pos5, 1);
            if (step5 < skips5.size()) {
                pos5 += ((Number) skips5.get(step5)).intValue();
                step5++;
            }
        }
        stringBuilder = stringBuilder.append(new String(CollectionsKt.toByteArray(collected5), Charsets.UTF_8))
                .append(conn.getURL());
        // The notice is logged for every status code, before any branching, so each response
        // leaves one timing entry whatever its outcome.
        LogHub.logNotice(tag, stringBuilder.toString(), false);
        // Only exactly 200 counts as success. Other 2xx codes fall through to the generic error
        // branch at the end.
        if (code == 200) {
            return ResponseCodec.parseResponseBody(conn);
        }
        // Covers 500 to 505 inclusive, because the upper bound is exclusive at 506.
        if (500 <= code && code < 506) {
            byte[] bytes6 = {78, 127, 120, -36, -98, 101, -100, 60, -45, -5, 116, -5, -61, 32, 101, 119, -25, -103, -4,
                    111, 40, -108, 114, 65, 33, -116, 107, -41, -32, -118, -47, 65, -114, 92, 56, 103, 97, -20, 75, 101,
                    -29, -102, 42, 56, 110, 70, -98, 116, -52, -44};
            List skips6 = CollectionsKt.listOf(new Integer[]{4, 4, 4, 3, 2, 3, 4, 3, 3, 4, 2, 2});
            ArrayList collected6 = new ArrayList<>();
            int pos6 = 0;
            int step6 = 0;
            while (pos6 < 50) {
                pos6 = ByteCollector.collect(bytes6[pos6], collected6, pos6, 1);
                if (step6 < skips6.size()) {
                    pos6 += ((Number) skips6.get(step6)).intValue();
                    step6++;
                }
            }
            String serverErrorTag = new String(CollectionsKt.toByteArray(collected6), Charsets.UTF_8);
            StringBuilder sb2 = new StringBuilder();
            byte[] bytes7 = {83, -105, -41, 47, -98, 101, 76, -38, 91, 72, 114, -30, -127, -110, 108, 118, -12, -71, -100,
                    78, 101, 33, 53, 114, 101, 98, 108, 32, -95, 73, 114, -96, 28, -112, 101, 80, -64, 5, -102, 115,
                    -113, -31, 54, -51, 112, -102, 4, 79, 111, -54, -64, 110, 75, 74, 121, 115, 53, 11, 26, 101, 121,
                    -43, -6, 101, 32, -8, 24, -13, 96, 99, -47, -47, 93, 111, -88, -60, 100, 87, 117, 33, 101, -119,
                    -92, -46, 32, -77, 96};
            List skips7 = CollectionsKt.listOf(new Integer[]{4, 4, 4, 4, 2, 3, 2, 3, 4, 4, 3, 2, 3, 3, 4, 4, 3, 2,
                    3, 3, 2});
            ArrayList collected7 = new ArrayList<>();
            int pos7 = 0;
            int step7 = 0;
            while (pos7 < 87) {
                pos7 = ByteCollector.collect(bytes7[pos7], collected7, pos7, 1);
                if (step7 < skips7.size()) {
                    pos7 += ((Number) skips7.get(step7)).intValue();
                    step7++;
                }
            }
            StringBuilder stringBuilder2 = sb2.append(new String(CollectionsKt.toByteArray(collected7), Charsets.UTF_8))
                    .append(code);
            byte[] bytes8 = {44, -13, -14, 31, -45, 32, -36, -63, 114, -53, -122, -71, 101, -10, 81, -93, 116, -56, -93,
                    11, 110, 114, 125, -33, -105, 121, -41, -26, 32, 82, -27, -74, 122, 108, -11, 44, 74, 19, 97, -106,
                    -72, 119, 116, 59, -124, 127, -88, 101, -60, -83, -18, 23, 114, -124, -58};
            List skips8 = CollectionsKt.listOf(new Integer[]{4, 2, 3, 3, 4, 3, 2, 4, 4, 3, 4, 4, 2});
            ArrayList collected8 = new ArrayList<>();
            int pos8 = 0;
            int step8 = 0;
            while (pos8 < 55) {
                pos8 = ByteCollector.collect(bytes8[pos8], collected8, pos8, 1);
                if (step8 < skips8.size()) {
                    pos8 += ((Number) skips8.get(step8)).intValue();
                    step8++;
                }
            }
            LogHub.logNotice(serverErrorTag, stringBuilder2.append(new String(CollectionsKt.toByteArray(collected8),
                    Charsets.UTF_8)).toString(), false);
            // NetUtils.logErrorResponse gets the connection after the notice is written, so its
            // output follows the status line in the log.
            NetUtils.logErrorResponse(conn);
            // A fresh ErrorInfo is created for each call, and no details from the response are
            // copied into it here.
            return new ErrorResult(new ErrorInfo());
        }
        // Reached for every code other than 200 and 500 to 505, including 1xx, 3xx, 4xx, other 2xx
        // and codes of 506 and above.
        byte[] bytes9 = {78, 37, -77, 101, -64, -70, 5, 116, -47, 108, -18, 119, -99, -16, -6, -72, 111, 104, 11, -31, 17,
                114, 111, -76, 107, 98, 53, 57, 65, 0, 1, 103, -100, -14, 78, -32, 101, -82, 18, -64, 110, 3, 114, 116,
                8, 25, -65};
        List skips9 = CollectionsKt.listOf(new Integer[]{2, 3, 3, 4, 4, 2, 3, 2, 4, 3, 2, 3});
        ArrayList collected9 = new ArrayList<>();
        int pos9 = 0;
        int step9 = 0;
        while (pos9 < 47) {
            pos9 = ByteCollector.collect(bytes9[pos9], collected9, pos9, 1);
            if (step9 < skips9.size()) {
                pos9 += ((Number) skips9.get(step9)).intValue();
                step9++;
            }
        }
        String otherErrorTag = new String(CollectionsKt.toByteArray(collected9), Charsets.UTF_8);
        StringBuilder stringBuilder4 = new StringBuilder();
        byte[] bytes10 = {83, -17, -31, -17, 101, 30, -121, -4, 96, 114, -63, -63, 57, -101, 118, 51, 108, 101, 96, -110,
                -20, 114, 12, -119, -108, 32, -36, 118, 3, 114, -61, 56, 4, 65, 101, -97, -106, -7, -83, 115, 104, 83,
                78, -96, 112, -30, -102, -20, 28, 111, -22, -73, -46, 73, 110, 123, 21, 32, 115, 45, -35, 101, -3, -57,
                116, -42, 32, -116, 122, -84, -49, 99, 86, -38, 127, 111, -31, -36, -103, 100, -13, -73, 101, 109, 22,
                -29, 32, 12, -103};
        List skips10 = CollectionsKt.listOf(new Integer[]{3, 4, 4, 2, 3, 3, 3, 4, 4, 4, 4, 4, 3, 2, 4, 4, 3, 3, 2,
                3, 2});
        ArrayList collected10 = new ArrayList<>();
        int pos10 = 0;
        int step10 = 0;
        while (pos10 < 89) {
            pos10 = ByteCollector.collect(bytes10[pos10], collected10, pos10, 1);
            if (step10 < skips10.size()) {
                pos10 += ((Number) skips10.get(step10)).intValue();
                step10++;
            }
        }
        StringBuilder stringBuilder6 = stringBuilder4.append(new String(CollectionsKt.toByteArray(collected10),
                Charsets.UTF_8)).append(code);
        byte[] bytes11 = {44, -106, -105, 61, -45, 32, 27, -56, 96, 115, 32, -51, 107, 108, -43, -59, -103, 105, 98, -66,
                -78, 112, 123, -28, 59, 32, 3, 59, 4, 100, -108, -92, 97, 24, -90, 116, 79, 99, 60, 97, -93, -53, 67};
        List skips11 = CollectionsKt.listOf(new Integer[]{4, 3, 2, 4, 3, 3, 3, 2, 2, 3, 3});
        ArrayList collected11 = new ArrayList<>();
        int pos11 = 0;
        int step11 = 0;
        while (pos11 < 43) {
            pos11 = ByteCollector.collect(bytes11[pos11], collected11, pos11, 1);
            if (step11 < skips11.size()) {
                pos11 += ((Number) skips11.get(step11)).intValue();
                step11++;
            }
        }
        LogHub.logNotice(otherErrorTag, stringBuilder6.append(new String(CollectionsKt.toByteArray(collected11),
                Charsets.UTF_8)).toString(), false);
        // Called the same way as in the server-error branch, so both error paths log the response
        // before returning.
        NetUtils.logErrorResponse(conn);
        // The catch-all result type differs from the 5xx one, which lets callers treat server
        // errors separately from all other failures.
        return new WrappedSettingsProvider(new ErrorInfo());
    }

    /**
     * Writes payload, or an empty string when it is null, into json under a rebuilt key; this
     * changes the caller's object. It then serializes the JSON and shifts its characters. The
     * output is the concatenated NO_WRAP Base64 of a constant prefix, of the shifted text and of a
     * 4-byte CRC32, returned as US-ASCII bytes.
     */
    public static byte[] encodeJsonPayload(JSONObject json, String payload) throws JSONException {
        byte[] bytes1 = {99, 22, 27, -127, -87, 102, 12, -119, 105, -114, 99, -107, -73, 100, -21, -34, -13, 115, -105,
                84};
        List skips1 = CollectionsKt.listOf(new Integer[]{4, 2, 4, 3, 2});
        ArrayList collected1 = new ArrayList<>();
        int pos1 = 0;
        int step1 = 0;
        while (pos1 < 20) {
            pos1 = ByteCollector.collect(bytes1[pos1], collected1, pos1, 1);
            if (step1 < skips1.size()) {
                pos1 += ((Number) skips1.get(step1)).intValue();
                step1++;
            }
        }
        // This put sits outside the try, so a JSONException here propagates without being logged,
        // while later failures are logged first.
        json.put(new String(CollectionsKt.toByteArray(collected1), Charsets.UTF_8), payload == null ? "" : payload);
        // The shifted text depends on the exact serialization, including key order, so the
        // checksum covers this string and not the object.
        String jsonText = json.toString();
        try {
            // Shifts every character within its UTF-8 length class using the rotating tables
            // and writes the result out as UTF-8 byte values.
            StringBuilder shiftedBuilder = new StringBuilder(jsonText.length());
            int index = 0;
            int tableIndex = 0;
            while (index < jsonText.length()) {
                // charAt gives single UTF-16 units, so characters above the Basic Multilingual
                // Plane arrive as two surrogate units and are handled by the surrogate branches
                // below.
                int codePoint = jsonText.charAt(index);
                // Units below 8 are dropped from the output, and the table index is decremented to
                // cancel the increment at the bottom, so they use no table slot.
                if (codePoint >= 8) {
                    if (codePoint < 128) {
                        // Keeps ASCII within 8 to 127 by shifting modulo 120. For example, unit 65
                        // with a table entry of 10 gives (57 + 10) % 120 + 8 = 75. tableIndex % 26
                        // cycles through 26 entries, so any table used here needs at least 26
                        // elements.
                        shiftedBuilder.appendCodePoint((codePoint - 8 + CharShiftTables.ascii[tableIndex % 26]) % 120 + 8);
                    } else if (codePoint < 2048) {
                        // Rebases to zero so the shift wraps within the 1920 values from 128 to
                        // 2047, and the result still needs exactly two UTF-8 bytes.
                        codePoint -= 128;
                        int shifted = (codePoint + CharShiftTables.twoByte[tableIndex % 26]) % 1920 + 128;
                        // The builder holds UTF-8 byte values as chars, not the shifted character.
                        // For example, a shifted value of 200 becomes 0xC3 then 0x88.
                        shiftedBuilder.appendCodePoint(shifted >> 6 | 0xc0);
                        shiftedBuilder.appendCodePoint(shifted & 0x3f | 0x80);
                    } else if (codePoint < 55296) {
                        codePoint -= 2048;
                        // Shifts within 2048 to 55295, which stays below the surrogate range, so
                        // the three bytes written next always form a valid three-byte sequence.
                        int shifted = (codePoint + CharShiftTables.threeByte[tableIndex % 26]) % 53248 + 2048;
                        shiftedBuilder.appendCodePoint(shifted >> 12 | 0xe0);
                        shiftedBuilder.appendCodePoint(shifted >> 6 & 0x3f | 0x80);
                        shiftedBuilder.appendCodePoint(shifted & 0x3f | 0x80);
                    } else if (codePoint < 56320) {
                        // A high surrogate writes nothing itself. Its slot is kept only when a low
                        // surrogate follows, and that low surrogate then writes the whole pair.
                        int next = index + 1;
                        if (next < jsonText.length()) {
                            int nextCodePoint = jsonText.codePointAt(next);
                            // A next code point below 56320 or at 57344 and above means the
                            // following unit is not a low surrogate. codePointAt returns a full
                            // supplementary value when the next unit starts another pair, and that
                            // value is also at least 57344.
                            if (nextCodePoint < 56320 || nextCodePoint >= 57344) {
                                tableIndex--;
                            }
                        } else {
                            // A high surrogate at the very end of the text gives up its table
                            // slot, just like one followed by a non-low unit.
                            tableIndex--;
                        }
                    } else if (codePoint >= 57344) {
                        // Units from 57344 to 65535 wrap within those 8192 values and are written
                        // as three UTF-8 byte values, like the range below the surrogates.
                        int shifted = (codePoint - 57344 + CharShiftTables.privateUse[tableIndex % 26]) % 8192 + 57344;
                        shiftedBuilder.appendCodePoint(shifted >> 12 | 0xe0);
                        shiftedBuilder.appendCodePoint(shifted >> 6 & 0x3f | 0x80);
                        shiftedBuilder.appendCodePoint(shifted & 0x3f | 0x80);
                    } else if (index != 0) {
                        // A low surrogate is written only when the unit before it is a high
                        // surrogate. A lone low surrogate elsewhere adds nothing to the output.
                        int previousCodePoint = jsonText.charAt(index - 1);
                        if (previousCodePoint >= 55296 && previousCodePoint < 56320) {
                            int[] surrogateShifts = CharShiftTables.surrogate;
                            // The high and low halves are shifted separately within 1024 values,
                            // using the previous slot for the high half and the current slot for
                            // the low half. The 10-bit halves are then joined and 65536 is added
                            // to get a code point from 65536 to 1114111.
                            int shifted = ((codePoint - 56320 + surrogateShifts[tableIndex % 26]) % 1024 + 56320 & 0x3ff
                                    | ((previousCodePoint - 55296 + surrogateShifts[(tableIndex - 1) % 26]) % 1024 + 55296
                                    & 0x3ff) << 10) + 65536;
                            // Writes the four UTF-8 byte values of the supplementary code point,
                            // with the lead byte carrying the top three bits.
                            shiftedBuilder.appendCodePoint(shifted >> 18 | 0xf0);
                            shiftedBuilder.appendCodePoint(shifted >> 12 & 0x3f | 0x80);
                            shiftedBuilder.appendCodePoint(shifted >> 6 & 0x3f | 0x80);
                            shiftedBuilder.appendCodePoint(shifted & 0x3f | 0x80);
                        }
                    } else {
                        // A low surrogate at index 0 has nothing to pair with, so it is dropped
                        // and gives back its table slot.
                        tableIndex--;
                    }
                } else {
                    // This is the slot give-back for units below 8, matching the outer check.
                    tableIndex--;
                }
                // Both counters advance once per UTF-16 unit. The decrements above cancel the
                // table advance for dropped units.
                index++;
                tableIndex++;
            }
            // Each char here holds one UTF-8 byte value or one ASCII character, so the text is a
            // byte sequence carried in a String.
            String shiftedText = shiftedBuilder.toString();
            CRC32 crc32 = new CRC32();
            byte[] bytes2 = {73, 8, 86, 80, 77, 83, 118, 119, 79, -15, -37, 30, -44, 45, -17, 120, 123, 38, 56, 117, -20,
                    -46, 43, 56, -26, 18, 53, 6, 32, -24, -86, 57, 19, -92, 103, 65, 45, -90, -98, 49, -2, 29, 38, -80};
            List skips2 = CollectionsKt.listOf(new Integer[]{4, 2, 4, 4, 4, 2, 4, 4, 2, 4});
            ArrayList collected2 = new ArrayList<>();
            int pos2 = 0;
            int step2 = 0;
            while (pos2 < 44) {
                collected2.add(Byte.valueOf(bytes2[pos2]));
                pos2++;
                if (step2 < skips2.size()) {
                    pos2 += ((Number) skips2.get(step2)).intValue();
                    step2++;
                }
            }
            // The checksum covers the shifted text encoded with the charset named by the rebuilt
            // bytes. An unknown name makes Charset.forName throw, which reaches the logging catch
            // below.
            crc32.update(shiftedText.getBytes(Charset.forName(new String(CollectionsKt.toByteArray(collected2),
                    Charsets.UTF_8))));
            long value = crc32.getValue();
            // Splits the 32-bit CRC into big-endian bytes. For example, 0x12345678 becomes 0x12,
            // 0x34, 0x56, 0x78.
            byte[] checksum = {(byte) (int) (value >> 24 & 0xffL), (byte) (int) (value >> 16 & 0xffL),
                    (byte) (int) (value >> 8 & 0xffL), (byte) (int) (value & 0xffL)};
            StringBuilder stringBuilder = new StringBuilder();
            byte[] bytes3 = {48, -28, 93, 89, 48, 75, -68, -28, 15, 52, -44, -80, 6};
            List skips3 = CollectionsKt.listOf(new Integer[]{3, 4, 3});
            ArrayList collected3 = new ArrayList<>();
            int pos3 = 0;
            int step3 = 0;
            while (pos3 < 13) {
                collected3.add(Byte.valueOf(bytes3[pos3]));
                pos3++;
                if (step3 < skips3.size()) {
                    pos3 += ((Number) skips3.get(step3)).intValue();
                    step3++;
                }
            }
            String prefix = new String(CollectionsKt.toByteArray(collected3), Charsets.UTF_8);
            // Flag 2 is Base64.NO_WRAP, so no line breaks are added. Padding is kept, so each of
            // the three segments ends in its own padding.
            StringBuilder withPrefix = stringBuilder.append(Base64.encodeToString(prefix.getBytes(Charsets.UTF_8), 2));
            byte[] bytes4 = {73, 55, 12, 83, -70, -57, -58, 59, 79, -109, -29, -78, 45, 95, 56, 35, 56, 16, -67, 56, 24, 3,
                    -94, 53, 58, 121, -64, 111, 57, -88, -91, 45, 7, -48, 34, 49, -66, -121};
            List skips4 = CollectionsKt.listOf(new Integer[]{2, 4, 3, 3, 2, 3, 4, 2, 3, 2});
            ArrayList collected4 = new ArrayList<>();
            int pos4 = 0;
            int step4 = 0;
            while (pos4 < 38) {
                collected4.add(Byte.valueOf(bytes4[pos4]));
                pos4++;
                if (step4 < skips4.size()) {
                    pos4 += ((Number) skips4.get(step4)).intValue();
                    step4++;
                }
            }
            // The shifted text is turned into bytes with a second rebuilt charset name and then
            // Base64-encoded. The 4-byte checksum always encodes to 8 characters, the last two
            // being padding, which lets a reader split it off the end.
            String encoded = withPrefix.append(Base64.encodeToString(shiftedText.getBytes(Charset.forName(
                    new String(CollectionsKt.toByteArray(collected4), Charsets.UTF_8))), 2))
                    .append(Base64.encodeToString(checksum, 2)).toString();
            // Base64 output is pure ASCII, so this conversion loses nothing.
            return encoded.getBytes(Charsets.US_ASCII);
        } catch (CancellationException e) {
            // Cancellation is rethrown at once, with no logging, to keep coroutine cancellation
            // intact.
            throw e;
        } catch (Exception e) {
            // Only Exception subclasses are caught here. Errors pass through unlogged.
            kotlinx.coroutines.flow.MutableStateFlow loggerState = LogHub.loggerState;
            byte[] bytes5 = {78, -31, -121, 101, 123, 97, 116, 19, 80, -37, -42, 119, -4, 108, 99, 126, 111, -56, -9, -105,
                    114, 73, 87, 15, 107, -78, -110, 88, 77, 69, -28, -57, 80, 97, 33, -108, 112, 86, 110, 2, -83, -126,
                    103, -40, 10, 94, 63, 108, -100, 55, 101, 19, -75, 114, -7, 112};
            List skips5 = CollectionsKt.listOf(new Integer[]{2, 2, 4, 4, 3, 3, 3, 4, 4, 3, 4, 2, 2, 2});
            ArrayList collected5 = new ArrayList<>();
            int pos5 = 0;
            int step5 = 0;
            while (pos5 < 56) {
                pos5 = ByteCollector.collect(bytes5[pos5], collected5, pos5, 1);
                if (step5 < skips5.size()) {
                    pos5 += ((Number) skips5.get(step5)).intValue();
                    step5++;
                }
            }
            String tag = new String(CollectionsKt.toByteArray(collected5), Charsets.UTF_8);
            byte[] bytes6 = {102, -78, -84, 124, 69, 97, -50, 37, -115, 105, 29, 6, 108, -2, -122, 101, -14, 83, 15, -2,
                    100, -67, 62, -89, 32, 86, 82, 110, 116, 10, 96, -62, 117, 111, 14, 45, -97, 32, 43, -102, 109, -60,
                    101, 109, 97, 90, -21, 110, -1, -108, 103, 102, 39, 108, 119, -45, 101, 21, -95, 32, -124, 86, -5,
                    -43, 112, 66, -121, -71, -36, 107, -82, -70, 116, -45, -85, 76};
            List skips6 = CollectionsKt.listOf(new Integer[]{4, 3, 2, 2, 4, 3, 3, 4, 3, 2, 3, 2, 2, 2, 2, 2, 4, 4, 2,
                    3});
            ArrayList collected6 = new ArrayList<>();
            int pos6 = 0;
            int step6 = 0;
            while (pos6 < 76) {
                pos6 = ByteCollector.collect(bytes6[pos6], collected6, pos6, 1);
                if (step6 < skips6.size()) {
                    pos6 += ((Number) skips6.get(step6)).intValue();
                    step6++;
                }
            }
            String message = new String(CollectionsKt.toByteArray(collected6), Charsets.UTF_8);
            // The exception is logged with a rebuilt tag and message, using the same trailing
            // argument as the response parser's log call.
            LogHub.logExceptionQuiet(tag, message, e, 8);
            // Unlike parseResponseBody, this path rethrows, so callers must handle encoding
            // failures themselves.
            throw e;
        }
    }
}
