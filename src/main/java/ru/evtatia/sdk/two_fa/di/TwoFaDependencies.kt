package ru.evtatia.sdk.two_fa.di

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.evtatia.sdk.two_fa.Config
import ru.evtatia.sdk.two_fa.api.Class2faApi
import ru.evtatia.sdk.two_fa.repository.AuthRepository
import ru.evtatia.sdk.two_fa.repository.AuthRepository2

/**
 * What the 2FA screens share: the repository of the server at [Config.apiHost], called with the
 * caller's access token when it has one.
 */
class TwoFaDependencies(config: Config) {
    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val token = config.accessToken
            val request = chain.request()
            chain.proceed(if (token == null) request else request.newBuilder().header("Authorization", "Bearer $token").build())
        }
        .build()

    val authenticatorRepository: AuthRepository = AuthRepository2(
        Retrofit.Builder()
            .baseUrl(config.apiHost.orEmpty())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Class2faApi::class.java)
    )
}
