package spay.payment

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The gateway's Retrofit. The first commit names no gateway address: the system property
 * [GATEWAY_URL_PROPERTY] gives it (a local server in the tests).
 */
class RetrofitModule {

    fun retrofit(client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(checkNotNull(System.getProperty(GATEWAY_URL_PROPERTY)) { "$GATEWAY_URL_PROPERTY is not set" })
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    companion object {
        const val GATEWAY_URL_PROPERTY = "spay.sdk.gateway_url"
    }
}
