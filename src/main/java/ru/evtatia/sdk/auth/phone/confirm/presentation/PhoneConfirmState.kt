package ru.evtatia.sdk.auth.phone.confirm.presentation

/** What the SMS code screen shows: nothing yet, or the [Content] form. */
sealed interface PhoneConfirmState

/** Shown until the first state of the feature arrives. */
data object PhoneConfirmLoading : PhoneConfirmState
