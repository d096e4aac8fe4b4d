package ru.evtatia.sdk.auth.auxToken.presentation

/**
 * What the aux-token screen shows: progress, the consent ([Content]) or an [Error].
 */
internal sealed interface AuxTokenIssueViewState

/** Nothing loaded yet: progress. */
internal data object AuxTokenIssueEmptyState : AuxTokenIssueViewState
