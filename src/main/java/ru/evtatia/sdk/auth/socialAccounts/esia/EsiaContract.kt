package ru.evtatia.sdk.auth.socialAccounts.esia

/**
 * Waiting for the sign-in page's redirect (the first state).
 */
data object EsiaInitialState : EsiaState

/**
 * The user came back without a redirect: the screen offers to open the page again.
 */
data object EsiaErrorState : EsiaState

/**
 * Opens the sign-in page (first resume, or the retry button).
 */
data object EsiaRetryAction : EsiaAction

/**
 * The activity was resumed or given an intent without a redirect address.
 */
data object EmptyDeeplinkAction : EsiaAction

/**
 * The launching intent has no OAuth parameters, so no page can be opened.
 */
data object MissingOauthParams : EsiaAction

/**
 * Closes the screen without a result.
 */
data object EsiaCloseEffect : EsiaEffect
