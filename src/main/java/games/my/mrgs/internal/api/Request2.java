/*
 * Describes one HTTP request and how it is built. Request2.Builder collects the URL, method, media
 * type, headers, body, persistence flag and per-request retry and timeout settings. setMethod
 * checks the method against the body, and build checks that a URL and media type are set before
 * the constructor copies the fields. RequestBody2.create makes bodies that write a slice of a byte
 * array on each writeTo call, so a body can be written more than once, as LoggingInterceptor and
 * NetworkInterceptor both do.
 */
package games.my.mrgs.internal.api;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import utils.Header;

public final class Request2 {
    public final URL url;
    public final Method method;
    public final MediaType mediaType;
    public final List<Header> headers;
    public final RequestBody2 body;
    /**
     * Carried and written out by ApiUtils.toJson; nothing in this class acts on it.
     */
    public final boolean persistent;
    /**
     * This request's own retry rules for RetryRequestInterceptorV2; null keeps the interceptor's.
     */
    public final HttpRequestRetry.Configuration retryConfig;
    /**
     * This request's own timeouts; null keeps the client's.
     */
    public final RequestCallback timeoutConfig;

    public Request2(Builder builder) {
        this.url = Request2.Builder.urlOf(builder);
        this.method = Request2.Builder.methodOf(builder);
        this.mediaType = Request2.Builder.mediaTypeOf(builder);
        // The request keeps the builder's own header list, so headers added to that builder after
        // build also show up in this request.
        this.headers = Request2.Builder.headersOf(builder);
        this.body = Request2.Builder.bodyOf(builder);
        this.persistent = Request2.Builder.persistentOf(builder);
        this.retryConfig = builder.retryConfig;
        this.timeoutConfig = builder.timeoutConfig;
    }

    public Request2.RequestBody2 getBody() {
        return this.body;
    }

    public List<Header> getHeaders() {
        return this.headers;
    }

    public MediaType getMediaType() {
        return this.mediaType;
    }

    public Method getMethod() {
        return this.method;
    }

    /**
     * The new builder gets its own copy of the header list; the body and the configurations are
     * shared.
     */
    public Builder toBuilder() {
        return new Builder(this);
    }

    public URL getUrl() {
        return this.url;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public static class Builder {
        public URL url;
        public Method method;
        public MediaType mediaType;
        public List<Header> headers;
        public Request2.RequestBody2 body;
        public boolean persistent;
        public HttpRequestRetry.Configuration retryConfig;
        public RequestCallback timeoutConfig;

        /**
         * Defaults: GET with no body, APPLICATION_FORM, no headers, not persistent, and no retry
         * or timeout settings.
         */
        public Builder() {
            this.method = Method.GET;
            this.mediaType = MediaType.APPLICATION_FORM;
            this.headers = new ArrayList();
            this.persistent = false;
        }

        public Builder(Request2 request2) {
            this.url = request2.url;
            this.method = request2.method;
            this.mediaType = request2.mediaType;
            this.headers = new ArrayList(request2.headers);
            this.body = request2.body;
            this.persistent = request2.persistent;
            this.retryConfig = request2.retryConfig;
            this.timeoutConfig = request2.timeoutConfig;
        }

        public static URL urlOf(Request2.Builder b) {
            return b.url;
        }

        public static Method methodOf(Request2.Builder b) {
            return b.method;
        }

        public static MediaType mediaTypeOf(Request2.Builder b) {
            return b.mediaType;
        }

        public static List<Header> headersOf(Request2.Builder b) {
            return b.headers;
        }

        public static Request2.RequestBody2 bodyOf(Request2.Builder b) {
            return b.body;
        }

        public static boolean persistentOf(Request2.Builder b) {
            return b.persistent;
        }

        public Request2.Builder addHeader(String name, String value) {
            this.headers.add(new Header(name, value));
            return this;
        }

        /**
         * The method is not checked here; setMethod checks it when it is set.
         */
        public Request2 build() {
            if (this.url == null) {
                throw new IllegalStateException("url == null");
            } else if (this.mediaType == null) {
                throw new IllegalStateException("MediaType == null");
            } else {
                return new Request2(this);
            }
        }

        /**
         * Clears any body, since GET may not have one.
         */
        public Request2.Builder get() {
            return this.setMethod(Method.GET, null);
        }

        public Request2.Builder setMediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        /**
         * The rules compare method.toString() with names: a body is refused for GET and HEAD and
         * required for POST, and any other name takes either. Example: post(null) throws "must
         * have a request body". The method and body are stored together, and only after every
         * check passes.
         */
        public Request2.Builder setMethod(Method method, Request2.RequestBody2 body) {
            if (method == null) {
                throw new NullPointerException("method == null");
            } else if (method.toString().length() == 0) {
                throw new IllegalArgumentException("method.length() == 0");
            } else if (body != null && !ApiUtils.allowsBody(method.toString())) {
                throw new IllegalArgumentException("method " + method + " must not have a request body.");
            } else if (body == null && ApiUtils.isPost(method.toString())) {
                throw new IllegalArgumentException("method " + method + " must have a request body.");
            } else {
                this.method = method;
                this.body = body;
                return this;
            }
        }

        public Builder retryConfiguration(HttpRequestRetry.Configuration configuration) {
            this.retryConfig = configuration;
            return this;
        }

        public Builder timeoutConfiguration(RequestCallback configuration) {
            this.timeoutConfig = configuration;
            return this;
        }

        public Builder setPersistent(boolean persistent) {
            this.persistent = persistent;
            return this;
        }

        /**
         * Shortcut for setMethod with POST, so a null body throws.
         */
        public Request2.Builder post(Request2.RequestBody2 body) {
            return this.setMethod(Method.POST, body);
        }

        /**
         * URI.create rejects bad syntax with IllegalArgumentException. toURL throws
         * IllegalArgumentException for a relative URI, and an unknown protocol makes it throw
         * MalformedURLException, which is rethrown as IllegalArgumentException.
         */
        public Request2.Builder url(String url) {
            if (url == null) {
                throw new NullPointerException("url == null");
            } else {
                try {
                    return this.url(URI.create(url).toURL());
                } catch (IOException e) {
                    throw new IllegalArgumentException(e.getMessage(), e.getCause());
                }
            }
        }

        public Request2.Builder url(URL url) {
            if (url == null) {
                throw new NullPointerException("url == null");
            } else {
                this.url = url;
                return this;
            }
        }
    }

    /**
     * contentLength may return -1 for an unknown length; LoggingInterceptor then prints no
     * Content-Length line.
     */
    public abstract static class RequestBody2 {
        public RequestBody2() {
        }

        public abstract MediaType contentType();

        public abstract long contentLength();

        public abstract void writeTo(OutputStream out) throws IOException;

        /**
         * The text is encoded as UTF-8, so contentLength counts bytes: "é" gives 2.
         */
        public static Request2.RequestBody2 create(MediaType mt, final String content) {
            return create(mt, content.getBytes(Charset.forName("utf-8")));
        }

        public static Request2.RequestBody2 create(MediaType mt, byte[] content) {
            return create(mt, content, 0, content.length);
        }

        /**
         * The array is kept, not copied, so changing it before sending changes what is written.
         * Example: with 10 bytes of content, offset 2 and byteCount 5 write bytes 2 to 6 and
         * report length 5, while offset 8 with byteCount 5 fails checkOffsetAndCount.
         */
        public static Request2.RequestBody2 create(final MediaType mediaType, final byte[] content, final int offset, final int byteCount) {
            if (content == null) {
                throw new NullPointerException("content == null");
            } else {
                ApiUtils.checkOffsetAndCount((long)content.length, (long)offset, (long)byteCount);
                return new Request2.RequestBody2() {
                    @Override
                    public MediaType contentType() {
                        return mediaType;
                    }

                    @Override
                    public long contentLength() {
                        return (long)byteCount;
                    }

                    @Override
                    public void writeTo(OutputStream sink) throws IOException {
                        sink.write(content, offset, byteCount);
                    }
                };
            }
        }
    }
}
