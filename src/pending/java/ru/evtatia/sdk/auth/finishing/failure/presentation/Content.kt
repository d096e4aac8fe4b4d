/*
 * State carrying the failure text and whether ContentState shows support button.
 */
package ru.evtatia.sdk.auth.finishing.failure.presentation

data class Content(
    val showSupportButton: Boolean,
    val failure: String
) : AuthFinishingFailureMarker
