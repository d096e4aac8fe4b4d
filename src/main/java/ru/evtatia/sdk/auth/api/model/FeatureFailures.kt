package ru.evtatia.sdk.auth.api.model

import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider

/** The server refused a process step with [error]. */
class FeatureFailure(val error: ProcessError) : Failure()

/** The SDK was started or called with parameters the server does not accept ([parameterNames]). */
class IllegalParametersFailure(val parameterNames: List<String>? = null) : Failure()

/** Signing in through a social account failed. */
class SocialAccountAuthFailure : Failure()

/** A step with the social account of [service] was refused with [error]. */
class SocialAccountFailure(val error: ProcessError, val service: OauthServiceProvider) : Failure()

/** The failure that a process step refused with this error stands for. */
fun ProcessError.toFailure(): FeatureFailure = FeatureFailure(this)

/** The server refused the request by one of its rules (e.g. a QR sign-in that may not be confirmed). */
class RulesViolationFailure : Failure()
