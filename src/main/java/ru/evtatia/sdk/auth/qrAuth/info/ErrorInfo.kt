/*
 * QR auth info state named ErrorInfo, holding the Failure to show.
 */
package ru.evtatia.sdk.auth.qrAuth.info

import ru.evtatia.sdk.auth.api.model.Failure

internal data class ErrorInfo(val failure: Failure) : QrAuthInfoState()
