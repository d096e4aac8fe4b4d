/*
 * State record whose defaults start in progress, with both passwords empty, the three rule flags
 * false and both field flags true.
 */
package ru.evtatia.sdk.auth.password.create.presentation

internal data class Content(
    val isProgress: Boolean = true,
    val firstPassword: String = "",
    val secondPassword: String = "",
    val isValidLetters: Boolean = false,
    val isValidLength: Boolean = false,
    val isValidNumbersContains: Boolean = false,
    val isValidFirstPassword: Boolean = true,
    val isValidSecondPassword: Boolean = true
)
