package ru.evtatia.sdk.auth.passport.presentation

/**
 * What the profile screen shows: progress, the account ([AccountContent]) or why it could not be
 * loaded ([ErrorState]).
 */
internal sealed interface PassportProfileState

internal object ProgressContent : PassportProfileState
