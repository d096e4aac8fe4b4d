/*
 * Holds one renderable state of the phone-code confirmation screen: the typed code, an optional
 * phone, the code length, when a resend becomes available, a progress flag and an optional error
 * text.
 */
package ru.evtatia.sdk.auth.phone.confirm.presentation

import org.threeten.bp.OffsetDateTime

data class Content(
    val confirmCode: String = "",
    val phone: String? = null,
    val codeLength: Int,
    val nextAvailableFrom: OffsetDateTime,
    val isProgress: Boolean,
    val failure: String? = null,
) : PhoneConfirmState
