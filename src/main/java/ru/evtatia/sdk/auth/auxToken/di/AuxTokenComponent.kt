package ru.evtatia.sdk.auth.auxToken.di

import android.content.Context
import ru.evtatia.sdk.auth.api.account.AccountApi
import ru.evtatia.sdk.auth.api.auxAuthorization.AuxAuthorizationApi
import ru.evtatia.sdk.auth.api.di.AccountApiModule
import ru.evtatia.sdk.auth.net.utils.HttpClientFactory

/**
 * The account API services that the aux-token screen uses, on the auth client, at [apiHost].
 */
internal class AuxTokenComponent(context: Context, apiHost: String, clientId: String) {
    private val retrofit = AccountApiModule().retrofit(
        HttpClientFactory.createClient(context, null, false, clientId, null),
        apiHost
    )

    val auxAuthorizationApi: AuxAuthorizationApi = retrofit.create(AuxAuthorizationApi::class.java)
    val accountApi: AccountApi = retrofit.create(AccountApi::class.java)
}
