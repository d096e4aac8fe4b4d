/*
 * Last step of the chain, which performs the HTTP exchange with HttpURLConnection. intercept opens
 * a connection wrapped by FirebasePerfUrlConnection, using the chain's timeouts and SSL factory,
 * and copies the request headers plus Connection: close. sendRequest then picks a media type from
 * the method, and readResponse writes the body and reads the code, headers and body into a
 * Response2. readResponse always closes the stream and disconnects. Headers must be added before
 * readResponse, because writing the body or asking for the code connects, and request properties
 * can't be set after that.
 */
package games.my.mrgs.internal.api;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import games.my.mrgs.MRGSLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import utils.Header;
import games.my.mrgs.utils.MRGSStreamUtils;

public final class NetworkInterceptor implements Interceptor2 {

    /**
     * Set once per process from the clock when the class loads; contentTypeHeader uses it as the
     * multipart boundary.
     */
    public static final String userAgent;

    @Override
    public Response2 intercept(Interceptor2.Chain chain) throws IOException {
        Request2 request = chain.request();
        HttpURLConnection urlConnection = openConnection2(chain, request);
        addRequestHeaders(urlConnection, request);
        return sendRequest(urlConnection, request);
    }

    /**
     * setDoOutput(true) is needed before getOutputStream. The Content-Type comes from the
     * mediaType argument, not from the body. An IOException while writing is logged and not
     * rethrown, so readResponse still goes on to read the response code.
     */
    public final void writeRequestBody(HttpURLConnection urlConnection, Request2 request, MediaType mediaType) {
        if (request.getBody() != null) {
            urlConnection.setDoOutput(true);
            urlConnection.addRequestProperty("Content-Type", this.contentTypeHeader(mediaType));
            try
            {
                request.getBody().writeTo(urlConnection.getOutputStream());
                MRGSStreamUtils.closeSilently(urlConnection.getOutputStream());
            } catch (IOException e) {
                MRGSLog.error("Error adding POST body", e);
            }
        }
    }

    public final void addRequestHeaders(HttpURLConnection urlConnection, Request2 request) {
        for (Header h : request.getHeaders()) {
            urlConnection.addRequestProperty((String) h.name, (String) h.value);
        }
        urlConnection.addRequestProperty("Connection", "close"); // Disable keep-alive.
    }

    /**
     * GET and DELETE are read with TEXT_PLAIN and POST with effectiveMediaType. Any other method
     * throws IOException before any body is written.
     */
    public Response2 sendRequest(HttpURLConnection urlConnection, Request2 request) throws IOException {
        switch (request.getMethod()) {
            case GET:
            case DELETE:
                return readResponse(urlConnection, request, MediaType.TEXT_PLAIN);
            case POST:
                return readResponse(urlConnection, request, effectiveMediaType(request));
            default: throw new IOException("Unknown request method: " + request.getMethod());
        }
    }

    /**
     * Example: MULTIPART_FORM gives "multipart/form-data; charset=utf-8;boundary=" followed by
     * userAgent; every other type gives its plain toString.
     */
    public final String contentTypeHeader(MediaType mediaType) {
        return mediaType == MediaType.MULTIPART_FORM ?
                mediaType.toString() + ";boundary=" + userAgent:  mediaType.toString();
    }

    public final HttpURLConnection openConnection2(Interceptor2.Chain chain, Request2 request) throws IOException {
        URL url = request.getUrl();
        HttpURLConnection result = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        // Copies the process-wide redirect default onto this connection.
        result.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        result.setConnectTimeout(chain.connectTimeoutMillis());
        result.setReadTimeout(chain.readTimeoutMillis());
        result.setUseCaches(false);
        //noinspection ConstantConditions
        result.setRequestMethod(request.getMethod().toString());
        SSLSocketFactory sslSocketFactory = chain.sslSocketFactory();
        // The custom SSL factory applies only to HTTPS connections, and only when the chain
        // supplies one.
        if (sslSocketFactory != null && result instanceof HttpsURLConnection) {
            HttpsURLConnection secureUrlConnection = (HttpsURLConnection) result;
            secureUrlConnection.setSSLSocketFactory(sslSocketFactory);
        }
        return result;
    }

    /**
     * Returns a {@link Response2 Response2} containing the contents of either the specified stream or
     * error stream.
     */
    public final Response2 readResponse(HttpURLConnection uc, Request2 request, MediaType mediaType) throws IOException {
        int responseCode;
        InputStream responseStream = null;
        String responseBody;

        try {
            writeRequestBody(uc, request, mediaType);
            responseCode = uc.getResponseCode();
            // getResponseCode returns -1 when the reply is not valid HTTP.
            if (responseCode != -1) {
                Response2.Builder builder = new Response2.Builder()
                        .request(request)
                        .code(responseCode)
                        .message(uc.getResponseMessage());
                // The null key holds the status line and is skipped. For a repeated header only
                // the first listed value is kept.
                for (Map.Entry<String, List<String>> headerField : uc.getHeaderFields().entrySet()) {
                    if (headerField.getKey() != null) {
                        builder.addHeader(headerField.getKey(), headerField.getValue().get(0));
                    }
                }
                // Every 2xx code reads the input stream. Every other code
                // reads the error stream, which may be null.
                responseStream = responseCode >= 200 && responseCode < 300 ? uc.getInputStream() : uc.getErrorStream();
                if (responseStream != null) {
                    responseBody = readBody(responseStream);
                    builder.body(responseBody);
                } else {
                    // With no stream the body is the empty string, never null.
                    builder.body("");
                }
                return builder.build();
            } else {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
        } catch (IOException e) {
            MRGSLog.error(e.getMessage(), e);
            throw e;
        } catch (Throwable e)
        {
            MRGSLog.error(e.getMessage(), e);
            throw new IOException(e.getMessage(), e);
        } finally {
            // This runs on every path, so the stream is closed and the connection released even
            // when reading fails.
            try {
                MRGSStreamUtils.closeSilently(responseStream);
                uc.disconnect();
            } catch (Exception e) {
                MRGSLog.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns a String representation of the contents of {@code inputStream}. The {@code
     * inputStream} will be closed.
     */
    public static String readBody(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            Log.e("MRGService", e.getMessage(), e);
        } finally {
            MRGSStreamUtils.closeSilently(reader);
            MRGSStreamUtils.closeSilently(inputStream);
        }
        return sb.toString().trim();
    }

    /**
     * Returns the body's media type, or the request's media type if the body has none.
     */
    public final MediaType effectiveMediaType(Request2 request) {
        Request2.RequestBody2 body = request.getBody();
        MediaType mediaType = (body != null && body.contentType() != null)
                ? body.contentType()
                : request.getMediaType();
        return mediaType;
    }

    static {
        userAgent = "mrgsclient-" + System.currentTimeMillis() + "";
    }
}
