/*
 * Converts a Request2 into a nested MRGSMap shaped as params, then GET and POST. GET holds an
 * action derived from the URL path plus the query parameters, and POST holds the parsed JSON body.
 * Bodies that are not JSON, are empty or fail to parse become an empty map. A JSON array body is
 * kept only for actions that parseArray knows.
 */
package games.my.mrgs.internal.utils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.api.Request2;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.MRGSStreamUtils;
import games.my.mrgs.utils.MRGSStringUtils;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class TransferUtils {
    private static final String KEY_ACTION = "action";
    private static final String KEY_GET = "GET";
    private static final String KEY_PARAMS = "params";
    private static final String KEY_POST = "POST";

    private TransferUtils() {
    }

    @NonNull
    private static MRGSMap parseArray(@NonNull final String action, @NonNull final MRGSList list) {
        switch (action) {
            case "event_metrics_add":
                return new MRGSMap("metrics", list);
        }

        return new MRGSMap();
    }

    @VisibleForTesting
    @NonNull
    public static String retrieveAction(@NonNull final URL url) {
        // Example: "/a/b/event/metrics/add" splits into "", "a", "b", "event", "metrics", "add";
        // the first three entries are skipped, giving "event_metrics_add". Paths with three or
        // fewer parts give "".
        final String[] parts = url.getPath().split("/");

        if (parts.length <= 3) {
            return "";
        }

        return MRGSStringUtils.join("_", Arrays.copyOfRange(parts, 3, parts.length));
    }

    private static MRGSMap retrieveBody(@NonNull final Request2 request) {
        final Request2.RequestBody2 body = request.getBody();

        if (body == null) {
            return new MRGSMap();
        }

        // Only bodies whose content type is APPLICATION_JSON are parsed; any other type yields an
        // empty POST map.
        if (body.contentType() != MediaType.APPLICATION_JSON) {
            return new MRGSMap();
        }

        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {
            body.writeTo(outputStream);
            final String params = outputStream.toString("utf-8");

            if (MRGSStringUtils.isEmpty(params)) {
                return new MRGSMap();
            }

            if (params.startsWith("{")) {
                return MRGSJson.mapWithString(params);
            }

            if (params.startsWith("[")) {
                return parseArray(retrieveAction(request.getUrl()), MRGSJson.listWithString(params));
            }
        } catch (Exception e) {
            MRGSStreamUtils.closeSilently(outputStream);
        }

        return new MRGSMap();
    }

    @NonNull
    private static Map<Object, Object> retrieveQuery(@NonNull final URL url) {
        final Map<Object, Object> map = new MRGSMap();
        final String query = url.getQuery();
        if (MRGSStringUtils.isNotEmpty(query)) {
            for (String parameter : query.split("&")) {
                // Example: "a=1&b" gives a=1 and b="". For "a=1=2" only "1" is kept, values are
                // not URL-decoded, and a repeated key keeps its last value.
                final String[] pair = parameter.split("=");
                map.put(pair[0], pair.length > 1 ? pair[1] : "");
            }
        }

        return map;
    }

    @NonNull
    public static MRGSMap toMRGSMap(@NonNull final Request2 request) {
        final Map<Object, Object> dataMap = new MRGSMap();
        // The action is put before the query parameters, so a query parameter named "action"
        // overwrites it.
        dataMap.put(KEY_ACTION, retrieveAction(request.getUrl()));
        dataMap.putAll(retrieveQuery(request.getUrl()));

        final Map<Object, Object> httpMap = new MRGSMap();
        httpMap.put(KEY_GET, dataMap);
        httpMap.put(KEY_POST, retrieveBody(request));

        return new MRGSMap(KEY_PARAMS, httpMap);
    }
}
