/*
 * Holds the bodies sent to the login steps and, for each step, a sealed answer with exactly two
 * cases: a success and an error carrying the ProcessError. Every success but one carries the next
 * LoginProcess. LoginAcquireAuthorizationSuccessResponse carries an access token instead. Gson
 * reads each sealed answer through its step() registration in AccountApiModule, which pairs the
 * two classes.
 */
package ru.evtatia.sdk.auth.api.login.method

import ru.evtatia.sdk.auth.api.login.model.LoginProcess
import ru.evtatia.sdk.auth.api.model.ProcessError

// Bodies of the login steps (LoginApi). Each answer is the step's success or its error.

data class LoginRequest(val identifier: String? = null)
/**
 * uid names the chosen account to the server, as Account.uid does for the accounts a
 * LoginProcessChooseAccount offers.
 */
data class LoginChooseAccountRequest(val uid: String)
/**
 * The code is sent as text, so leading zeros survive. The confirm steps announce its length as
 * secretLength.
 */
data class LoginConfirmEmailRequest(val code: String)
data class LoginConfirmPhoneRequest(val code: String)
data class LoginEnterIdentifierRequest(val identifier: String)
/** The provider's OAuth code; a VK ID sign-in also names its [uuid], Sber ID and VK ID the [redirectUri] they used. */
data class LoginEnterOauthCodeRequest(val code: String, val redirectUri: String? = null, val uuid: String? = null)
data class LoginEnterPasswordRequest(val password: String)

/**
 * The answers share no base type across steps, so each sealed class needs its own step() line in
 * AccountApiModule, or Gson cannot build it. Each case holds only its one field.
 */
sealed class LoginResponse
class LoginSuccessResponse(val process: LoginProcess) : LoginResponse()
class LoginErrorResponse(val error: ProcessError) : LoginResponse()

sealed class LoginChooseAccountResponse
class LoginChooseAccountSuccessResponse(val process: LoginProcess) : LoginChooseAccountResponse()
class LoginChooseAccountErrorResponse(val error: ProcessError) : LoginChooseAccountResponse()

sealed class LoginEnterPasswordResponse
class LoginEnterPasswordSuccessResponse(val process: LoginProcess) : LoginEnterPasswordResponse()
class LoginEnterPasswordErrorResponse(val error: ProcessError) : LoginEnterPasswordResponse()

sealed class LoginEnterOauthCodeResponse
class LoginEnterOauthCodeSuccessResponse(val process: LoginProcess) : LoginEnterOauthCodeResponse()
class LoginEnterOauthCodeErrorResponse(val error: ProcessError) : LoginEnterOauthCodeResponse()

sealed class LoginConfirmEmailResponse
class LoginConfirmEmailSuccessResponse(val process: LoginProcess) : LoginConfirmEmailResponse()
class LoginConfirmEmailErrorResponse(val error: ProcessError) : LoginConfirmEmailResponse()

sealed class LoginConfirmEmailResendResponse
class LoginConfirmEmailResendSuccessResponse(val process: LoginProcess) : LoginConfirmEmailResendResponse()
class LoginConfirmEmailResendErrorResponse(val error: ProcessError) : LoginConfirmEmailResendResponse()

sealed class LoginConfirmPhoneResponse
class LoginConfirmPhoneSuccessResponse(val process: LoginProcess) : LoginConfirmPhoneResponse()
class LoginConfirmPhoneErrorResponse(val error: ProcessError) : LoginConfirmPhoneResponse()

sealed class LoginConfirmPhoneResendResponse
class LoginConfirmPhoneResendSuccessResponse(val process: LoginProcess) : LoginConfirmPhoneResendResponse()
class LoginConfirmPhoneResendErrorResponse(val error: ProcessError) : LoginConfirmPhoneResendResponse()

sealed class LoginEnterIdentifierResponse
class LoginEnterIdentifierSuccessResponse(val process: LoginProcess) : LoginEnterIdentifierResponse()
class LoginEnterIdentifierErrorResponse(val error: ProcessError) : LoginEnterIdentifierResponse()

sealed class LoginAcquireAuthorizationResponse
/**
 * The one success whose payload is not a LoginProcess: it ends the chain of process ids with the
 * access token.
 */
class LoginAcquireAuthorizationSuccessResponse(val accessToken: String) : LoginAcquireAuthorizationResponse()
class LoginAcquireAuthorizationErrorResponse(val error: ProcessError) : LoginAcquireAuthorizationResponse()
