/*
 * Content is the help screen state holding title, description and button visibility.
 */
package ru.evtatia.sdk.two_fa.confirmationHelp.presentation.ui

internal data class Content(val title: String, val description: String, val isActionVisible: Boolean) :
        ConfirmationHelpState
