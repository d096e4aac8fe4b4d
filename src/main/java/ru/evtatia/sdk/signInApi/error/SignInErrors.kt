package ru.evtatia.sdk.signInApi.error

/** 202: the server still processes the request; ask again after [retryAfter] ms. */
class ProcessingRequestException(val retryAfter: Long?) : Exception()

/** 401: the account token is not valid. */
class InvalidTokenException : Exception()

/** 400: the request breaks the server's [rule]. */
class RuleViolationException(val rule: String?) : Exception(rule)

/** 403: the account may not do this. */
class PermissionErrorException : Exception()

/** Any other answer. */
class TechnicalErrorException(message: String) : Exception(message)
