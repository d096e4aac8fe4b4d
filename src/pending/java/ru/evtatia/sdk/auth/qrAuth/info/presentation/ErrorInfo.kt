/*
 * Another InfoState variant that holds its failure as a plain string.
 */
package ru.evtatia.sdk.auth.qrAuth.info.presentation

internal data class ErrorInfo(val failure: String) : InfoState
