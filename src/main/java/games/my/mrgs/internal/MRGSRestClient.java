/*
 * Sends one HTTP request to baseUrl and keeps the outcome in this object's own fields. Callers
 * queue request headers and POST fields with addHeader and addPostParam, may change the timeouts,
 * then call execute. execute builds a connection through configureConnection, sets the verb, and
 * hands off to performRequest. performRequest writes any body, reads the status, and fills
 * responseCode, responseMessage, responseBody and responseHeaders. IO failures after the
 * connection is opened are not thrown; they are stored in lastException and reported to the
 * HostProvider. Nothing here clears the queued lists, so reusing one instance resends earlier
 * headers and fields and appends to responseHeaders.
 */
package games.my.mrgs.internal;

import games.my.mrgs.utils.optional.Optional;
import utils.Header;
import games.my.mrgs.utils.MRGSStreamUtils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.api.HostProvider;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import torberel.ComplianceController;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * A basic REST http client, for performing network calls.
 */
public class MRGSRestClient {

    /* Variables */

    public final Optional sslConfig;

    /**
     * Told through onRequestFailed, together with baseUrl, whenever performRequest catches an
     * IOException; the null check there lets it be absent.
     */
    public final HostProvider hostProvider;

    /**
     * Header name/value pairs that writeBody sends, in insertion order, either as form-urlencoded
     * pairs or as multipart fields.
     */
    public final List postParams = new ArrayList<>();

    /**
     * Each pair goes through addRequestProperty, which adds a value rather than replacing it, so a
     * repeated name is sent with several values.
     */
    public final List headers = new ArrayList<>();

    /**
     * Header pairs whose value is a file path; writeFiles streams each file as a multipart part
     * named by the header name.
     */
    public final List fileParts = new ArrayList<>();

    /**
     * When it holds an OutputStream, a 200 response body is copied into it and responseBody is
     * left untouched.
     */
    public Optional downloadTarget = Optional.empty();

    /**
     * Holds only the first value of each named response header; it becomes null if performRequest
     * catches a non-IO Throwable.
     */
    public List responseHeaders = new ArrayList<>();

    /**
     * Set only for a 200 response that is read as text; for other codes it keeps its earlier
     * value, null on first use.
     */
    public String responseBody;

    public int responseCode;

    public String responseMessage;

    /**
     * Milliseconds: 30 * 1000 is 30 seconds, and readTimeout below is 35 seconds.
     */
    public int connectTimeout = 30 * 1000;

    public int readTimeout = 35 * 1000;

    /**
     * Keeps the most recent IOException from performRequest; a later successful request does not
     * reset it.
     */
    public IOException lastException;

    /**
     * Every perform method opens exactly this URL; no path or query string is appended to it.
     */
    public final String baseUrl;

    /**
     * Fixed once per instance; contentType advertises it and the multipart writers print it, so
     * both must read this same field.
     */
    public final String boundary = "mrgsclient-" + System.currentTimeMillis();

    /**
     * RESTful method.
     */
    public enum RequestMethod {
        /**
         * Each constant's toString yields the exact verb string that the perform methods pass to
         * setRequestMethod.
         */
        GET {
            @NonNull
            @Override
            public String toString() {
                return "GET";
            }
        },
        POST {
            @NonNull
            @Override
            public String toString() {
                return "POST";
            }
        },
        DELETE {
            @NonNull
            @Override
            public String toString() {
                return "DELETE";
            }
        }
    }

    /**
     * Content types of the request body.
     */
    public enum POSTType {
        /**
         * toString gives the Content-Type value. PLAIN has no body writer in writeBody, so with
         * queued fields the stream is opened but nothing is written.
         */
        PLAIN {
            @NonNull
            @Override
            public String toString() {
                return "text/plain";
            }
        },
        FORM {
            @NonNull
            @Override
            public String toString() {
                return "application/x-www-form-urlencoded";
            }
        },
        MULTIPART {
            @NonNull
            @Override
            public String toString() {
                return "multipart/form-data; charset=utf-8";
            }
        }
    }

    /* Constructor */

    public MRGSRestClient(@NonNull String baseUrl,
                          @NonNull SSLSocketFactory sslSocketFactory,
                          @NonNull HostProvider hostProvider) {
        // ofNullable means a null factory leaves sslConfig empty, and configureConnection then
        // keeps the connection's default socket factory.
        this.baseUrl = baseUrl;
        sslConfig = Optional.ofNullable(sslSocketFactory);
        this.hostProvider = hostProvider;
    }

    /* Getters */

    /**
     * Get response message.
     *
     * @return Response message or null.
     */
    @Nullable
    public String getResponseMessage() {
        return responseMessage;
    }

    /**
     * Get response body.
     *
     * @return Response body or null.
     */
    @Nullable
    public String getResponseBody() {
        return responseBody;
    }

    /**
     * Get response code.
     *
     * @return HTTP response code.
     */
    public int getResponseCode() {
        return responseCode;
    }

    /* Setters */

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /* Public */

    /**
     * Add header for the request.
     */
    public void addHeader(@NonNull String name, @NonNull String value) {
        headers.add(new Header(name, value));
    }

    /**
     * Add a POST parameter.
     *
     * @param name  Field name.
     * @param value Field value.
     */
    public void addPostParam(@NonNull String name, @NonNull String value) {
        postParams.add(new Header(name, value));
    }

    /**
     * Perform request with specified method.
     *
     * @param method Request method.
     * @throws IOException If the connection cannot be created.
     */
    public void execute(RequestMethod method) throws IOException {
        // POST always goes out as MULTIPART; a FORM body can only be produced by calling
        // performPost directly. A null method fails at the switch with a NullPointerException.
        switch (method) {
            case GET:
                performGet(method);
                break;
            case POST:
                performPost(method, POSTType.MULTIPART);
                break;
            case DELETE:
                performDelete(method);
                break;
        }
    }

    /* Private */

    @NonNull
    public static String readStream(@NonNull InputStream stream) {
        // Reads with the platform default charset. readLine drops line terminators, so "a\nb"
        // comes back as "ab". A read error is logged and the text read so far is returned.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder out = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
        } catch (IOException e) {
            Log.e("MRGService", e.getMessage(), e);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                Log.e("MRGService", e.getMessage(), e);
            }
        }
        // trim also strips leading and trailing spaces from the body text itself.
        return out.toString().trim();
    }

    public final void writeBody(@NonNull HttpURLConnection client, @NonNull POSTType type) {
        // Does nothing when there are no fields or files. setDoOutput and the Content-Type header
        // must be set before getOutputStream, since headers cannot change once the connection is
        // writing.
        if (postParams.size() > 0 || fileParts.size() > 0) {
            client.setDoOutput(true);
            client.addRequestProperty("Content-Type", contentType(type));
            DataOutputStream out = null;
            try {
                out = new DataOutputStream(client.getOutputStream());
                switch (type) {
                    case FORM:
                        writeFormBody(out);
                        break;
                    case MULTIPART:
                        writeMultipartBody(out);
                        break;
                }
            } catch (IOException e) {
                // Body errors are only logged, so performRequest still goes on to ask for the
                // response code.
                MRGSLog.error("Error adding POST body", e);
            } finally {
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        MRGSLog.error(e);
                    }
                }
            }
        }
    }

    /**
     * Joins pairs with & and no URL encoding; fields a=1 and b=2 give "a=1&b=2". writeBytes keeps
     * only the low eight bits of each char, so callers must encode values themselves.
     */
    public final void writeFormBody(@NonNull DataOutputStream out) throws IOException {
        Iterator iter = postParams.iterator();
        if (iter.hasNext()) {
            Header param = (Header) iter.next();
            out.writeBytes((String) param.name);
            out.writeBytes("=");
            out.writeBytes((String) param.value);
            while (iter.hasNext()) {
                param = (Header) iter.next();
                out.writeBytes("&");
                out.writeBytes((String) param.name);
                out.writeBytes("=");
                out.writeBytes((String) param.value);
            }
        }
    }

    public final void writeMultipartBody(@NonNull DataOutputStream out) throws IOException {
        writeParams(out);
        writeFiles(out);
        // The closing delimiter "--" + boundary + "--" ends the multipart body after all field and
        // file parts.
        out.writeBytes("--" + boundary + "--" + "\r\n");
    }

    public final void writeParams(@NonNull DataOutputStream out) throws IOException {
        Header param;
        // The loop's update clause writes the value and CRLF after each part's headers. Each field
        // therefore reads: boundary line, Content-Disposition line, blank line, value.
        for (Iterator iterator = postParams.iterator(); iterator.hasNext(); out.writeBytes((String) param.value + "\r\n")) {
            param = (Header) iterator.next();
            out.writeBytes("--" + boundary + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"" + (String) param.name + "\"" + "\r\n");
            out.writeBytes("\r\n");
        }

    }

    public final void writeFiles(@NonNull DataOutputStream out) throws IOException {
        Header param;
        BufferedInputStream fin;
        // The update clause writes the CRLF that ends each file's bytes before the next boundary
        // or the closing delimiter.
        for (Iterator iterator = fileParts.iterator(); iterator.hasNext(); out.writeBytes("\r\n")) {
            param = (Header) iterator.next();
            String name = (String) param.name;
            File attachment = new File((String) param.value);
            // The file is opened before its boundary is written, so a missing file throws before
            // any of that part is sent; writeBody then logs the error.
            fin = new BufferedInputStream(new FileInputStream(attachment));
            try {
                out.writeBytes("--" + boundary + "\r\n");
                out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + attachment.getName() + "\"" + "\r\n");
                out.writeBytes("Content-Type: application/octet-stream" + "\r\n");
                out.writeBytes("\r\n");
                MRGSStreamUtils.copy(fin, out);
            } finally {
                fin.close();
            }
        }

    }

    @NonNull
    public final HttpURLConnection openConnection(@NonNull URL url) throws IOException {
        // Firebase Performance's instrument returns an Object, hence the casts. A URL whose scheme
        // does not yield an HttpURLConnection fails here with a ClassCastException.
        URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        HttpURLConnection urlConnection = (HttpURLConnection) connection;
        // Copies the process-wide static redirect setting onto this one connection.
        urlConnection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        return urlConnection;
    }

    @NonNull
    public final HttpURLConnection configureConnection(@NonNull URL url) throws IOException {
        HttpURLConnection connection = openConnection(url);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        // The cast relies on https URLs producing an HttpsURLConnection; plain http never gets the
        // custom factory.
        if ("https".equals(url.getProtocol()) && sslConfig.isPresent()) {
            ((HttpsURLConnection) connection).setSSLSocketFactory((SSLSocketFactory) sslConfig.get());
        }
        return connection;
    }

    /**
     * Identical to performGet except for the verb; both use PLAIN, so any queued fields open a
     * body stream with nothing written.
     */
    public final void performDelete(@NonNull final RequestMethod method) throws IOException {
        HttpURLConnection connection = configureConnection(new URL(baseUrl));
        connection.setRequestMethod(method.toString());
        performRequest(connection, POSTType.PLAIN);
    }

    public final void performGet(@NonNull final RequestMethod method) throws IOException {
        HttpURLConnection connection = configureConnection(new URL(baseUrl));
        connection.setRequestMethod(method.toString());
        performRequest(connection, POSTType.PLAIN);
    }

    public final void performPost(@NonNull final RequestMethod method, @NonNull final POSTType type) throws IOException {
        HttpURLConnection connection = configureConnection(new URL(baseUrl));
        connection.setRequestMethod(method.toString());
        performRequest(connection, type);
    }

    public final void performRequest(@NonNull HttpURLConnection connection, @NonNull POSTType type) {
        MRGSLog.vp("MRGSRestClient performRequest: " + connection.getURL());
        Iterator iterator = headers.iterator();
        while(iterator.hasNext()) {
            Header header = (Header) iterator.next();
            connection.addRequestProperty((String) header.name, (String) header.value);
        }
        InputStream responseStream = null;

        try {
            writeBody(connection, type);
            // getResponseCode sends the request if it has not gone out yet; -1 means the reply was
            // not valid HTTP.
            responseCode = connection.getResponseCode();
            if (responseCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            responseMessage = connection.getResponseMessage();
            // Only 200 is read and marks the ComplianceController flag. A 201 or 404, for example,
            // leaves responseStream null, so neither the body nor downloadTarget is touched.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                ComplianceController checker = ComplianceController.getInstance();
                checker.setAtLeastOneNetworkRequestCompleted();
                responseStream = connection.getInputStream();
            }
            if (responseStream != null) {
                if (downloadTarget.isPresent()) {
                    MRGSStreamUtils.copy(responseStream, (OutputStream)downloadTarget.get());
                }
                else {
                    responseBody = readStream(responseStream);
                }
            }
            // The null key is the status line and is skipped; for a header with several values
            // only the first is kept.
            for(Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                String key = entry.getKey();
                if (key != null) {
                    Header header = new Header(key, entry.getValue().get(0));
                    responseHeaders.add(header);
                }
            }
        }
        catch (IOException error) {
            lastException = error;
            if (hostProvider != null) {
                hostProvider.onRequestFailed(baseUrl, error);
            }
        }
        catch (Throwable error) {
            MRGSLog.error(error.getMessage(), error);
            responseBody = null;
            responseHeaders = null;
        }
        finally {
            // Runs on every path, closing the response stream and the connection even after an
            // error.
            try {
                if (responseStream != null) {
                    responseStream.close();
                }
                connection.disconnect();
            }
            catch (Exception closeError) {
                MRGSLog.error(closeError.getMessage(), closeError);
            }
        }
    }

    /**
     * For MULTIPART this gives "multipart/form-data; charset=utf-8;boundary=mrgsclient-" followed
     * by this instance's timestamp.
     */
    public final String contentType(POSTType postType) {
        if (postType == POSTType.MULTIPART) {
            return postType.toString() + ";boundary=" + boundary;
        } else {
            return postType.toString();
        }
    }
}
