/*
 * Interceptor that stamps each request with a User-Agent and a fresh unique id, then retries on
 * unaccepted responses. Retries are tried up to three times, with a growing sleep between them.
 * Before each retry, buildRetryRequest swaps the unique id for a new one. It also records the
 * replaced id and the failure code and message in headers, so the server can link the attempts.
 */
package games.my.mrgs.internal.api;

import games.my.mrgs.MRGS;
import utils.Header;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

public class RetryInterceptor implements Interceptor2 {
    public static final long retryDelayMillis = TimeUnit.SECONDS.toMillis(3);

    @Override
    public Response2 intercept(final Chain chain) throws IOException {
        // The headers are added once, before the first attempt. Retries reuse this request, so the
        // User-Agent is not duplicated.
        Request2 request = addRequestId(addUserAgent(chain.request()));
        Response2 response = chain.proceed(request);
        int retry = 0;
        // At most three retries, so the chain is called at most four times.
        while (retry < 3 && shouldRetry(response)) {
            retry++;
            try {
                // Delay grows linearly: 3 s, 6 s, 9 s, up to 18 s of sleeping on the calling
                // thread. An interrupt ends the retries and the last response is returned.
                Thread.sleep(retryDelayMillis * retry);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
                return response;
            }
            request = buildRetryRequest(request, response);
            response = chain.proceed(request);
        }
        return response;
    }

    private boolean shouldRetry(Response2 response) {
        if (response == null) {
            // A missing response always counts as retryable.
            return true;
        }

        int code = response.getCode();
        // Only 200, 400 and 404 end the retries; any other code, such as 201 or 503, triggers
        // another attempt.
        return code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_BAD_REQUEST && code != HttpURLConnection.HTTP_NOT_FOUND;
    }

    public final Request2 buildRetryRequest(Request2 original, Response2 response) {
        // Only the first header with this name is found and removed, so the rebuilt request
        // carries one current id, and the old value moves into the previous-id header. If none is
        // found, that header is sent empty.
        Header previousRequestId = null;
        for (Header header : original.getHeaders()) {
            if (header.name.equals("mrgs-request-unique-id")) {
                previousRequestId = header;
                break;
            }
        }
        if (previousRequestId != null) {
            original.headers.remove(previousRequestId);
        }

        // Gives text such as "code: 503 message: Service Unavailable", taken from the response
        // that caused the retry.
        String failReason = "code: " + response.getCode() + " message: " + response.getMessage();
        return original
                .toBuilder()
                .addHeader("mrgs-request-unique-id", MRGS.generateUniqueIdNew())
                .addHeader("mrgs-previous-request-identifier", previousRequestId != null ? previousRequestId.value : "")
                .addHeader("mrgs-previous-request-fail-reason", failReason)
                .build();
    }

    public final Request2 addRequestId(Request2 request) {
        return request.toBuilder()
                .addHeader("mrgs-request-unique-id", MRGS.generateUniqueIdNew())
                .build();
    }

    public final Request2 addUserAgent(Request2 request) {
        return request.toBuilder()
                .addHeader("User-Agent", "MRGSHTTPRequest")
                .build();
    }
}
