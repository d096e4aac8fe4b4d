/*
 * QR auth event named AcceptFailure, also wrapping a reported Failure.
 */
package ru.evtatia.sdk.auth.qrAuth.info

import ru.evtatia.sdk.auth.api.model.Failure

data class AcceptFailure(val failure: Failure) : QrAuthEvent()
