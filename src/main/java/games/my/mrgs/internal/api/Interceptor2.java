/*
 * One step of request handling: intercept reads the request from the Chain and calls proceed to
 * pass a request onward and get back its response.
 */
package games.my.mrgs.internal.api;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;

public interface Interceptor2 {
    Response2 intercept(Chain chain) throws IOException;

    public interface Chain {
        Request2 request();

        Response2 proceed(Request2 request) throws IOException;

        int connectTimeoutMillis();

        int readTimeoutMillis();

        SSLSocketFactory sslSocketFactory();
    }
}
