/*
 * Keeps the settings every call runs with: connect and read timeouts in milliseconds, an optional
 * TLS socket factory and an ordered interceptor list. A Builder collects them and build copies
 * them into a client whose fields don't change afterwards. newBuilder goes the other way, so a
 * derived client can add interceptors without touching this one. newCall hands the request and
 * this client to a RealCall.
 */
package network;

import games.my.mrgs.internal.api.Interceptor2;
import games.my.mrgs.internal.api.RealCall;
import games.my.mrgs.internal.api.Request2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

/**
 * The service's HTTP client: timeouts, an optional TLS socket factory and the interceptors that
 * every call runs through before the network one.
 */
public final class HttpClient {
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final SSLSocketFactory sslSocketFactory;
    private final List<Interceptor2> interceptors;

    private HttpClient(Builder builder) {
        connectTimeoutMillis = builder.connectTimeoutMillis;
        readTimeoutMillis = builder.readTimeoutMillis;
        sslSocketFactory = builder.sslSocketFactory;
        // The builder's list is copied before it is wrapped, so interceptors added to the builder
        // after build never reach this client; the order of addition is kept.
        interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
    }

    public Call newCall(Request2 request) {
        return new RealCall(this, request);
    }

    public List<Interceptor2> interceptors() {
        return interceptors;
    }

    public int connectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    public int readTimeoutMillis() {
        return readTimeoutMillis;
    }

    public SSLSocketFactory sslSocketFactory() {
        return sslSocketFactory;
    }

    /** A builder that starts from this client's settings and interceptors. */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.connectTimeoutMillis = connectTimeoutMillis;
        builder.readTimeoutMillis = readTimeoutMillis;
        builder.sslSocketFactory = sslSocketFactory;
        // The builder gets the same interceptor objects in the same order, in a list of its own,
        // so adding to it leaves this client unchanged.
        builder.interceptors.addAll(interceptors);
        return builder;
    }

    public static final class Builder {
        /**
         * Both timeouts are 10 000 ms (ten seconds) when their setters aren't called.
         */
        private int connectTimeoutMillis = 10_000;
        private int readTimeoutMillis = 10_000;
        private SSLSocketFactory sslSocketFactory;
        private final List<Interceptor2> interceptors = new ArrayList<>();

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            // For example, 30 SECONDS gives 30 000; the long is narrowed to int, so only durations
            // up to Integer.MAX_VALUE ms keep their value.
            connectTimeoutMillis = (int) unit.toMillis(timeout);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            readTimeoutMillis = (int) unit.toMillis(timeout);
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory factory) {
            sslSocketFactory = factory;
            return this;
        }

        public Builder addInterceptor(Interceptor2 interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
