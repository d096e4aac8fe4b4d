/*
 * Runs one request through the client's interceptors, followed by a NetworkInterceptor that
 * performs the exchange.
 */
package games.my.mrgs.internal.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import network.Call;
import network.HttpClient;

public class RealCall implements Call {

    public final HttpClient client;
    public final Request2 originalRequest;

    public RealCall(HttpClient client, Request2 request) {
        this.client = client;
        originalRequest = request;
    }

    @Override
    public Response2 execute() throws IOException {
        return getResponse();
    }

    public Response2 getResponse() throws IOException {

        // Build a full stack of interceptors.
        List<Interceptor2> interceptors = new ArrayList<>(client.interceptors());

        // Make a request to the server.
        interceptors.add(new NetworkInterceptor());

        // The chain starts at index 0 and carries the client's timeouts and SSL factory, which
        // NetworkInterceptor reads back from the chain.
        Interceptor2.Chain chain = new RealInterceptorChain(originalRequest, this, interceptors,
                client.connectTimeoutMillis(), client.readTimeoutMillis(), client.sslSocketFactory(), 0);

        return chain.proceed(originalRequest);
    }
}
