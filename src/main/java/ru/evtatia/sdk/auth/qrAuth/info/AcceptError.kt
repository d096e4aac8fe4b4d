/*
 * QR auth event named AcceptError, wrapping the Failure it reports.
 */
package ru.evtatia.sdk.auth.qrAuth.info

import ru.evtatia.sdk.auth.api.model.Failure

data class AcceptError(val failure: Failure) : QrAuthEvent()
