/*
 * Result of one exchange: NetworkInterceptor builds it from the connection, and newBuilder copies
 * it when a step needs a changed version. The builder requires a request, a code of 0 or more and
 * a message. Headers and body are optional, and the timing fields default to 0.
 */
package games.my.mrgs.internal.api;

import java.util.ArrayList;
import java.util.List;

import utils.Header;

public class Response2 {
    public final Request2 request;
    public final int code;
    public final String message;
    public final List<Header> headers;
    /**
     * NetworkInterceptor always sets the body, to the empty string when there was no stream. Other
     * builders may leave it null, which LoggingInterceptor treats as no body.
     */
    public final String body;
    /**
     * When the first attempt went out and the last answer came back (RetryRequestInterceptorV2);
     * 0 when not measured.
     */
    public final long sentAtMillis;
    public final long receivedAtMillis;

    public Response2(Builder builder) {
        this.request = builder.request;
        this.code = builder.code;
        this.message = builder.message;
        // The response shares the builder's header list; newBuilder makes a separate copy.
        this.headers = builder.headers;
        this.body = builder.body;
        this.sentAtMillis = builder.sentAtMillis;
        this.receivedAtMillis = builder.receivedAtMillis;
    }

    /**
     * A builder holding this response's values, with its own copy of the headers.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.request = request;
        builder.code = code;
        builder.message = message;
        builder.headers = new ArrayList<>(headers);
        builder.body = body;
        builder.sentAtMillis = sentAtMillis;
        builder.receivedAtMillis = receivedAtMillis;
        return builder;
    }

    public String getBody() {
        return this.body;
    }

    public int getCode() {
        return this.code;
    }


    public List<Header> getHeaders() {
        return this.headers;
    }

    /**
     * Same 2xx rule that NetworkInterceptor uses to choose the input stream over the error stream.
     */
    public boolean isSuccessful() {
        return this.code >= 200 && this.code < 300;
    }

    public String getMessage() {
        return this.message;
    }

    public Request2 getRequest() {
        return this.request;
    }
    
    public static class Builder {
        public Request2 request;
        /**
         * -1 means unset, so build fails until a code is given.
         */
        public int code = -1;
        public String message;
        public List<Header> headers = new ArrayList<>();
        public String body;
        public long sentAtMillis;
        public long receivedAtMillis;

        public Response2.Builder sentAtMillis(long millis) {
            this.sentAtMillis = millis;
            return this;
        }

        public Response2.Builder receivedAtMillis(long millis) {
            this.receivedAtMillis = millis;
            return this;
        }

        /**
         * Header order is kept, and every header with a repeated name is stored.
         */
        public Response2.Builder addHeader(String name, String value) {
            this.headers.add(new Header(name, value));
            return this;
        }

        public Response2.Builder body(String body) {
            this.body = body;
            return this;
        }

        /**
         * Example: a builder with a request and code 404 but no message throws "message == null".
         */
        public Response2 build() {
            if (this.request == null) {
                throw new IllegalStateException("request == null");
            } else if (this.code < 0) {
                throw new IllegalStateException("code < 0: " + this.code);
            } else if (this.message == null) {
                throw new IllegalStateException("message == null");
            } else {
                return new Response2(this);
            }
        }

        public Response2.Builder code(int code) {
            this.code = code;
            return this;
        }

        public Response2.Builder message(String message) {
            this.message = message;
            return this;
        }

        public Response2.Builder request(Request2 request) {
            this.request = request;
            return this;
        }

    }
}
