/*
 * QR auth info state named ErrorAccept, holding the Failure to show.
 */
package ru.evtatia.sdk.auth.qrAuth.info

import ru.evtatia.sdk.auth.api.model.Failure

internal data class ErrorAccept(val failure: Failure) : QrAuthInfoState()
