package ru.evtatia.sdk.two_fa.api.method

import ru.evtatia.sdk.two_fa.api.model.ApiSessionType

/** Checks [secret], the code the user entered, for the process. */
data class CheckAuthSessionApiRequest(val authProcessId: String, val secret: String)

data class CheckAuthSessionApiResponse(val authProcessId: String)

data class GetAuthContextApiResponse(val sessionOptions: List<ApiSessionType>)

data class StartAuthSessionApiRequest(val authProcessId: String, val sessionType: ApiSessionType)

/** [nextAvailableFrom] is an ISO local date-time. */
data class StartAuthSessionApiResponse(
    val sessionType: ApiSessionType,
    val phone: String?,
    val email: String?,
    val codeLength: Int,
    val attemptsLeft: Int,
    val nextAvailableFrom: String
)
