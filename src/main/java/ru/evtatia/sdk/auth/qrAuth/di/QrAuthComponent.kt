package ru.evtatia.sdk.auth.qrAuth.di

import ru.evtatia.sdk.signInApi.SignInApi

/**
 * What the QR sign-in flow is given by its host: the sign-in API of the signed-in account and
 * that account's token.
 */
class QrAuthComponent(
    val signInApi: SignInApi,
    val accountToken: String
)
