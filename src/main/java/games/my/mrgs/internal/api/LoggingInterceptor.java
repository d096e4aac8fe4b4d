/*
 * Logs each exchange through MRGSLog.d without changing it. intercept first prints the request
 * line, headers and body, then proceedAndLog hands the same request to the chain, times the call,
 * and prints the response status, headers and body. logHeader masks the values of headers whose
 * names are in redactedHeaders. Encoded or non-printable bodies are replaced by a note giving
 * their size.
 */
package games.my.mrgs.internal.api;

import games.my.mrgs.MRGSLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import utils.Header;

public final class LoggingInterceptor implements Interceptor2 {

    /**
     * The set is case-insensitive, so "authorization" or "COOKIE" are masked as well.
     */
    public final Set<String> redactedHeaders = new TreeSet(String.CASE_INSENSITIVE_ORDER);

    public LoggingInterceptor() {
        redactedHeaders.add("Authorization");
        redactedHeaders.add("Cookie");
    }

    @Override
    public Response2 intercept(Chain chain) throws IOException {
        Request2 request = chain.request();
        logRequest(request);
        return proceedAndLog(request, chain);
    }

     public final void logRequest(Request2 request) throws IOException {
        Request2.RequestBody2 requestBody = request.getBody();
        boolean hasRequestBody = requestBody != null;
        MRGSLog.d("--> " + request.getMethod() + ' ' + request.getUrl());
        // Content-Type and Content-Length are taken from the body object and skipped in the header
        // loop below, so each is printed only once.
        if (hasRequestBody) {
            if (requestBody.contentType() != null) {
                MRGSLog.d("Content-Type: " + requestBody.contentType());
            }
            if (requestBody.contentLength() != -1) {
                MRGSLog.d("Content-Length: " + requestBody.contentLength());
            }
        }
        for (Header header : request.getHeaders()) {
            String name = (String) header.name;
            if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                logHeader(name, (String) header.value);
            }
        }
        if (!hasRequestBody) {
            MRGSLog.d("--> END " + request.getMethod());
        } else if (ApiUtils.isEncoded(request.getHeaders())) {
            MRGSLog.d("--> END " + request.getMethod() + " (encoded body omitted)");
        } else {
            // The body is written here once before it is sent. Bodies from RequestBody2.create
            // write from their array on every call, so NetworkInterceptor can still send them
            // afterwards.
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            try {
                requestBody.writeTo(bOut);
                String bodyString = bOut.toString("UTF-8");
                MRGSLog.d("");
                if (ApiUtils.isPrintable(bodyString)) {
                    MRGSLog.d(bodyString);
                    MRGSLog.d("--> END " + request.getMethod()
                            + " (" + requestBody.contentLength() + "-byte body)");
                } else {
                    MRGSLog.d("--> END " + request.getMethod() + " (binary "
                            + requestBody.contentLength() + "-byte body omitted)");
                }
            } finally {
                bOut.close();
            }
        }
    }

    public final Response2 proceedAndLog(Request2 request, Chain chain) throws IOException {
        long startNs = System.nanoTime();
        Response2 response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            MRGSLog.d("<-- HTTP FAILED: " + e);
            throw e;
        }
        // The elapsed time covers the whole rest of the chain, including network I/O.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        String responseBodyString = response.getBody();
        // This is the character length of the body string, or -1 when there is no body.
        long responseBodyLength = responseBodyString != null ? responseBodyString.length() : -1;
        MRGSLog.d("<-- " + response.getCode()
                + (response.getMessage().isEmpty() ? "" : ' ' + response.getMessage())
                + ' ' + response.getRequest().getUrl()
                + " (" + tookMs + "ms" + ')');
        // log response headers
        for (Header header : response.getHeaders()) {
            logHeader((String) header.name, (String) header.value);
        }
        if (responseBodyLength == -1) {
            MRGSLog.d("<-- END HTTP");
        } else if (ApiUtils.isEncoded(response.getHeaders())) {
            MRGSLog.d("<-- END HTTP (encoded body omitted)");
        } else {
            boolean printable = ApiUtils.isPrintable(responseBodyString);
            if (printable) {
                // An empty printable body prints only the END line.
                if (responseBodyLength != 0) {
                    MRGSLog.d("");

                    MRGSLog.d(responseBodyString);
                }
                MRGSLog.d("<-- END HTTP (" + responseBodyLength + "-byte body)");
            } else {
                MRGSLog.d("");
                MRGSLog.d("<-- END HTTP (binary " + responseBodyLength + "-byte body omitted)");
            }
        }
        return response;
    }

    /**
     * A masked value is replaced by a fixed placeholder; the header name is still printed.
     */
    public final void logHeader(String name, String value) {
        MRGSLog.d(name + ": " + (redactedHeaders.contains(name) ? "██" : value));
    }
}
