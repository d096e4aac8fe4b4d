/*
 * QR auth event named LoadInfoFailure, also wrapping a reported Failure.
 */
package ru.evtatia.sdk.auth.qrAuth.info

import ru.evtatia.sdk.auth.api.model.Failure

data class LoadInfoFailure(val failure: Failure) : QrAuthEvent()
