/*
 * Immutable state of the email-entry screen; only isProgress has to be given, and the other fields
 * default to empty, false or no error.
 */
package ru.evtatia.sdk.auth.email.enter.presentation

@ConsistentCopyVisibility
data class Content internal constructor(
    val isProgress: Boolean,
    val email: String = "",
    val emailIsValid: Boolean = false,
    val offersIsChecked: Boolean = false,
    val error: String? = null,
)
