package ru.evtatia.sdk.auth.api.oauth

import ru.evtatia.sdk.auth.api.oauth.domain.CreateProcessRequestApi
import retrofit2.v_2

import x9.a_2
import x9.i_2
import x9.o_2

interface OauthApi {

    /**
     * token must be the complete value, prefix included, as OauthV2RepositoryImpl builds it.
     */
    @o_2("create-process")
    fun createProcess(
        @i_2("Authorization") token: String,
        @a_2 request: CreateProcessRequestApi
    ): v_2<Any>
}
