/*
 * Converts a Request2 into the nested map {"params": {"GET": urlParams, "POST": bodyParams}}. GET
 * holds an "action" name derived from the URL path plus the raw query pairs. POST holds the parsed
 * JSON body, or an empty map when there is no JSON body or parsing fails.
 */
package app.util;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.api.Request2;
import games.my.mrgs.utils.MRGSJson;

import games.my.mrgs.utils.MRGSStreamUtils;
import games.my.mrgs.utils.MRGSStringUtils;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

public abstract class RequestParams {

    public static MRGSMap buildRequestParams(final Request2 request) {
        final MRGSMap urlParams = new MRGSMap();
        urlParams.put("action", getPathTail(request.getUrl()));
        urlParams.putAll(parseQuery(request.getUrl()));

        final MRGSMap readBodyParams = readBodyParams(request);

        final MRGSMap requestParams = new MRGSMap();
        requestParams.put("GET", urlParams);
        requestParams.put("POST", readBodyParams);

        return new MRGSMap("params", requestParams);
    }

    /**
     * Returns an empty map when the body is null, when its content type is not APPLICATION_JSON
     * (compared by reference), or when writing or parsing throws.
     */
    public static MRGSMap readBodyParams(@NonNull final Request2 request) {
        MRGSMap readBodyParams = new MRGSMap();
        final Request2.RequestBody2 requestBody = request.getBody();
        if (requestBody == null) {
            return readBodyParams;
        }

        if (requestBody.contentType() != MediaType.APPLICATION_JSON) {
            return readBodyParams;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            requestBody.writeTo(byteArrayOutputStream);
            String bodyContent = byteArrayOutputStream.toString("utf-8");

            readBodyParams = readBodyParamsFrom(bodyContent, request.getUrl());

        } catch (Exception ignored) {
            MRGSStreamUtils.closeSilently(byteArrayOutputStream);
        }

        return readBodyParams;
    }

    /**
     * A body starting with "{" is parsed as an object, and one starting with "[" becomes metrics;
     * any other text yields an empty map.
     */
    private static MRGSMap readBodyParamsFrom(@NonNull String bodyContent, @NonNull URL url) {
        MRGSMap readBodyParams = new MRGSMap();
        if (MRGSStringUtils.isEmpty(bodyContent)) {
            return readBodyParams;
        }

        if (bodyContent.startsWith("{")) {
            readBodyParams = MRGSJson.mapWithString(bodyContent);

        } else if (bodyContent.startsWith("[")) {
            // metrics data
            final String pathTail = getPathTail(url);
            final MRGSList listWithString = MRGSJson.listWithString(bodyContent);
            readBodyParams = createMetricsMap(pathTail, listWithString);
        }

        return readBodyParams;
    }

    @NonNull
    public static MRGSMap createMetricsMap(@NonNull String pathTail, @NonNull MRGSList metricsList) {
        if ("event_metrics_add".equals(pathTail)) {
            return new MRGSMap("metrics", metricsList);
        }

        return new MRGSMap();
    }

    /**
     * Splitting "/a/b/event/metrics/add" on "/" gives ["", "a", "b", "event", "metrics", "add"].
     * Dropping the first three elements and joining the rest with "_" gives "event_metrics_add",
     * while "/a/b" has only three elements and gives "". String.split also discards trailing empty
     * segments, so a trailing slash adds nothing.
     */
    public static String getPathTail(@NonNull URL url) {
        final String path = url.getPath();
        final String[] splitPath = path.split("/");
        if (splitPath.length <= 3) {
            return "";
        }

        final String[] tail = Arrays.copyOfRange(splitPath, 3, splitPath.length);
        return MRGSStringUtils.join("_", tail);
    }

    /**
     * Values are not URL-decoded, and only the text between the first and second "=" is kept. So
     * "a=b=c" maps a to "b", and a bare "flag" maps to "".
     */
    public static Map parseQuery(@NonNull final URL url) {
        final MRGSMap params = new MRGSMap();
        final String query = url.getQuery();

        if (MRGSStringUtils.isNotEmpty(query)) {
            String[] split = query.split("&");
            for (String s : split) {
                String[] splitParam = s.split("=");
                params.put(splitParam[0], splitParam.length > 1 ? splitParam[1] : "");
            }
        }

        return params;
    }
}
