/*
 * Static helpers for the request layer: the method and body rules that Request2.Builder checks,
 * conversion of a Request2 to and from JSON, a host rewrite that inserts "-api", and argument
 * checks for body slices and durations. The header and text tests here let LoggingInterceptor
 * decide whether to print a body. The JSON form stores enum ordinals, so toJson and
 * requestFromJson depend on the declaration order of Method and MediaType.
 */
package games.my.mrgs.internal.api;

import android.util.Base64;

import games.my.mrgs.utils.optional.Optional;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Header;
import utils.ListUtils;

public abstract class ApiUtils {

    /**
     * Only the exact upper-case names GET and HEAD are refused a body; every other name passes,
     * lower-case ones included.
     */
    public static boolean allowsBody(String method) {
        return !method.equals("GET") && !method.equals("HEAD");
    }

    public static boolean isPost(String method) {
        return method.equals("POST");
    }

    public static boolean hasApiSuffix(String url) {
        return url.contains("-api");
    }

    /**
     * Rebuilds a request written by toJson. A missing method or media_type key gives index -1, and
     * values()[-1] throws ArrayIndexOutOfBoundsException. A missing body key gives the marker
     * "-1", which means no body. Headers are not restored.
     */
    public static Request2 requestFromJson(JSONObject json) throws MalformedURLException {
        URL url = new URL(json.optString("url"));
        Method method = Method.values()[json.optInt("method", -1)];
        MediaType mediaType = MediaType.values()[json.optInt("media_type", -1)];
        boolean persistent = json.optBoolean("persistent", false);
        String body = json.optString("body", "-1");
        Request2.RequestBody2 requestBody2 = !body.equals("-1") ? Request2.RequestBody2.create(mediaType, Base64.decode(body, 0)) : null;
        Request2.Builder builder = new Request2.Builder()
                .url(url)
                .setMediaType(mediaType)
                .setMethod(method, requestBody2)
                .setPersistent(persistent);
        return builder.build();
    }

    /**
     * Inserts "-api" before the first dot only when there are at least two dots, e.g.
     * "srv.host.net" becomes "srv-api.host.net". "host.net", with one dot, and any string that
     * already contains "-api" come back unchanged.
     */
    public static String addApiSuffix(String input)
    {
        if (hasApiSuffix(input)) {
            return input;
        }
        int i1 =input.indexOf('.');
        int i2 = input.lastIndexOf('.');
        if (i1 == -1 || i1 == i2)
        {
            return input;
        }
        return new StringBuilder(input).insert(i1, "-api").toString();
    }

    /**
     * Headers and the retry and timeout settings are not written. The body is written into memory
     * by writeTo and stored as Base64 text with flag 0, which requestFromJson decodes with the
     * same flag.
     */
    public static JSONObject toJson(Request2 request) throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("url", request.getUrl().toString());
        json.put("media_type", request.getMediaType().ordinal());
        json.put("method", request.getMethod().ordinal());
        json.put("persistent", request.isPersistent());
        if (request.getBody() != null) {
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            request.getBody().writeTo(bOut);
            String body = Base64.encodeToString(bOut.toByteArray(),0);
            json.put("body", body);
        }
        return json;
    }

    public static final byte[] emptyBytes = new byte[0];

    public static final Request2.RequestBody2 emptyRequestBody = Request2.RequestBody2.create((MediaType) null, emptyBytes);

    /**
     * OR-ing offset and count gives a negative value when either is negative. Example: length 10,
     * offset 4, count 7 fails because 10 - 4 = 6 < 7.
     */
    public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    /**
     * True only when a header named exactly Content-Encoding (hasName is case-sensitive) is found
     * and its value is neither identity nor gzip, in any letter case.
     */
    public static boolean isEncoded(List<Header> headers) {
        Optional result = ListUtils.findFirst(headers, "Content-Encoding",
                (header, name) -> hasName((Header) header, (String) name));
        return result.isPresent() && !((String) ((Header) result.get()).value).equalsIgnoreCase("identity")
                && !((String) ((Header) result.get()).value).equalsIgnoreCase("gzip");
    }

    public static boolean hasName(Header header, String name) {
        return ((String) header.name).equals(name);
    }

    /**
     * Returns true if the leading characters of {@code string} contain no ISO control characters
     * other than whitespace, as defined by Character.isISOControl and Character.isWhitespace.
     */
    public static boolean isPrintable(String string) {

        try {
            String inputTmp = string;
            // Strings longer than 16 characters are checked over their first 15 only. Anything
            // thrown, for example by a null string, gives false.
            if (inputTmp.length() > 16) {
                inputTmp = inputTmp.substring(0, 15);
            }

            for (int i = 0; i < inputTmp.length(); i = i + Character.charCount(inputTmp.codePointAt(i))) {
                int c = inputTmp.codePointAt(i);
                if (Character.isISOControl(c) && !Character.isWhitespace(c)) {
                    return false;
                }
            }
        } catch (Throwable ignore) {
            return false;
        }
        return true;
    }

    /**
     * Converts the duration to whole milliseconds for an int timeout. Example: 500 MICROSECONDS
     * gives 0 ms from a positive duration and is refused as too small. More than Integer.MAX_VALUE
     * ms is refused as too large, and 0 of any unit gives 0.
     */
    public static int checkDuration(String name, long duration, TimeUnit unit) {
        if (duration < 0) throw new IllegalArgumentException(name + " < 0");
        if (unit == null) throw new NullPointerException("unit == null");
        long millis = unit.toMillis(duration);
        if (millis > Integer.MAX_VALUE) throw new IllegalArgumentException(name + " too large.");
        if (millis == 0 && duration > 0) throw new IllegalArgumentException(name + " too small.");
        return (int) millis;
    }

}
