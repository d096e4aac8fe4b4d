package ru.evtatia.sdk.auth.oauth.notFound

/**
 * The contract of the screen shown when a social account that signed in is connected to no
 * account: it starts a registration for the social account, or a login.
 */
interface OauthNotFound {

    /** Which start waits for the server's answer. */
    data class State(val isRegistrationProgress: Boolean = false, val isLoginProgress: Boolean = false)
}

/** What the screen and the server's answers hand the feature logic. */
internal sealed class Event

/** What the feature logic asks its host to do. */
internal sealed class Effect
