/*
 * An EmailConfirmState holding error texts, of which only the title may be null, plus its action
 * callback.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui

data class InitialError(val titleText: String?,
                        val subtitleText: String,
                        val actionText: String,
                        val onAction: () -> Unit) : EmailConfirmState
