package ru.evtatia.sdk.auth.password.finish.presentation

/**
 * What the "password changed" screen shows: its form, or nothing while the new sign-in runs.
 */
internal sealed interface PasswordFinishViewState

internal data object PasswordFinishFormState : PasswordFinishViewState
internal data object PasswordFinishLoadingState : PasswordFinishViewState
