/*
 * Holds one OkHttpClient given at construction, exposed as a final field.
 */
package spay.payment;

import okhttp3.OkHttpClient;

public final class HttpClientHolder {

    public final OkHttpClient httpClient;

    public HttpClientHolder(OkHttpClient okHttpClient) {
        this.httpClient = okHttpClient;
    }
}
