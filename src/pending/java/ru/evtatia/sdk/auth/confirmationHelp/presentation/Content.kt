/*
 * Holds the texts and button visibility that ContentState renders.
 */
package ru.evtatia.sdk.auth.confirmationHelp.presentation

internal data class Content(val title: String, val description: String, val isActionVisible: Boolean) : HelpState
