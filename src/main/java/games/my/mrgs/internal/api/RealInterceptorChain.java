/*
 * Runs a request through a list of interceptors, one chain object per step. Each chain holds the
 * shared list, the timeouts, the socket factory and an index; proceed builds the chain for index +
 * 1 and hands it to the interceptor at index, so that interceptor's own proceed call reaches the
 * next one. The last interceptor has to answer without calling proceed. The request's own positive
 * timeouts win over the client's.
 */
package games.my.mrgs.internal.api;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

/**
 * Hands the request to the interceptor at {@code index}; proceed moves on to the next one.
 */
public final class RealInterceptorChain implements Interceptor2.Chain {
    private final Request2 request;
    private final RealCall call;
    private final List<Interceptor2> interceptors;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final SSLSocketFactory sslSocketFactory;
    /**
     * Position of the interceptor that this chain's proceed calls; the first chain is built with
     * 0.
     */
    private final int index;

    public RealInterceptorChain(Request2 request, RealCall call, List<Interceptor2> interceptors,
                                int connectTimeoutMillis, int readTimeoutMillis,
                                SSLSocketFactory sslSocketFactory, int index) {
        this.request = request;
        this.call = call;
        this.interceptors = interceptors;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.sslSocketFactory = sslSocketFactory;
        this.index = index;
    }

    @Override
    public Request2 request() {
        return request;
    }

    @Override
    public Response2 proceed(Request2 request) throws IOException {
        // With 3 interceptors, the chain at index 3 is the one the last interceptor gets, so its
        // proceed call fails here.
        if (index >= interceptors.size()) {
            throw new IOException("no interceptor sent " + request.getUrl());
        }
        // The next chain carries the request passed in, so an interceptor that rewrites the
        // request hands its own version on.
        RealInterceptorChain next = new RealInterceptorChain(request, call, interceptors,
                connectTimeoutMillis, readTimeoutMillis, sslSocketFactory, index + 1);
        return interceptors.get(index).intercept(next);
    }

    /**
     * The request's own timeout where it sets one, else the client's.
     */
    @Override
    public int connectTimeoutMillis() {
        RequestCallback own = request.timeoutConfig;
        // A timeout of 0 or less counts as unset; for example 5000 gives 5000 and 0 gives the
        // client's value.
        return own != null && own.getConnectTimeoutMillis() > 0 ? (int) own.getConnectTimeoutMillis() : connectTimeoutMillis;
    }

    @Override
    public int readTimeoutMillis() {
        RequestCallback own = request.timeoutConfig;
        // Same rule as the connect timeout.
        return own != null && own.getReadTimeoutMillis() > 0 ? (int) own.getReadTimeoutMillis() : readTimeoutMillis;
    }

    @Override
    public SSLSocketFactory sslSocketFactory() {
        return sslSocketFactory;
    }
}
