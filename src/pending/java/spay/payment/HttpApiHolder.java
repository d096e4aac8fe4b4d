/*
 * Holder that builds one HttpApi from a client holder's httpClient when it is constructed.
 */
package spay.payment;

public final class HttpApiHolder {
    public final HttpApi api;

    public HttpApiHolder(HttpClientHolder httpClientHolder) {
        this.api = new HttpApi(
            httpClientHolder.httpClient
        );
    }
}
