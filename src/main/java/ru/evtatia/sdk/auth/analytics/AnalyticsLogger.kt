/*
 * Defines the callback the host passes in and the events the auth screens send through it.
 * AnalyticsEvent is sealed, so its events are objects in this package, each with one fixed name,
 * and a when over them can be exhaustive.
 */
package ru.evtatia.sdk.auth.analytics

/**
 * Receives the auth screens' analytics events; the host application hands it in.
 */
fun interface AnalyticsLogger {
    /**
     * As a fun interface it accepts a lambda; it is called with the event object, whose eventName
     * is the string the host records.
     */
    fun onNewEvent(event: AnalyticsEvent)
}

/**
 * An analytics event of the auth flow, known to the host by [eventName].
 */
sealed class AnalyticsEvent(val eventName: String)

/**
 * Names come in two styles: dotted lower-case paths such as login.enterPassword, and PascalCase
 * words equal to the object name; the host gets the string exactly as written.
 */
object LoginEnterPassword : AnalyticsEvent("login.enterPassword")
object LoginEnterPasswordSuccess : AnalyticsEvent("login.enterPassword.success")
object LoginTapOnLostPassword : AnalyticsEvent("login.tapOnLostPassword")
object RegistrationConfirmEmail : AnalyticsEvent("RegistrationConfirmEmail")
object RegistrationSuccessSentEmailCode : AnalyticsEvent("RegistrationSuccessSentEmailCode")
object RegistrationTapOnAnotherEmail : AnalyticsEvent("RegistrationTapOnAnotherEmail")
object RecoveryPasswordConfirmEmail : AnalyticsEvent("RecoveryPasswordConfirmEmail")
object RecoveryPasswordSuccessSentEmailCode : AnalyticsEvent("RecoveryPasswordSuccessSentEmailCode")
object RegistrationEnterEmail : AnalyticsEvent("RegistrationEnterEmail")
object RegistrationSuccessSentEmail : AnalyticsEvent("RegistrationSuccessSentEmail")
object LoginEnterSmsCode : AnalyticsEvent("LoginEnterSmsCode")
object LoginSuccessSentSmsCode : AnalyticsEvent("LoginSuccessSentSmsCode")
object RecoveryPasswordEnterSmsCode : AnalyticsEvent("RecoveryPasswordEnterSmsCode")
object RecoveryPasswordSuccessSentSmsCode : AnalyticsEvent("RecoveryPasswordSuccessSentSmsCode")
object RegistrationEnterSmsCode : AnalyticsEvent("RegistrationEnterSmsCode")
object RegistrationEnterCallCode : AnalyticsEvent("RegistrationEnterCallCode")
object RegistrationSuccessSentSmsCode : AnalyticsEvent("RegistrationSuccessSentSmsCode")
object RegistrationEnterPassword : AnalyticsEvent("registration.enterPassword")
object RegistrationEnterPasswordTapOnEye : AnalyticsEvent("registration.enterPassword.tapOnEye")
object RegistrationSuccessSetPassword : AnalyticsEvent("registration.setPassword.success")
object RecoveryPasswordSuccessSetPassword : AnalyticsEvent("recoveryPassword.setPassword.success")
object ProfileRecoveryPasswordSuccess : AnalyticsEvent("profile.recoveryPassword.success")
/**
 * Each flow's account choice has a view event and a list-tap event; only registration adds a
 * create-new-account tap.
 */
object LoginChoiceAccount : AnalyticsEvent("login.choiceAccount")
object LoginChoiceAccountTapOnAccountFromList : AnalyticsEvent("login.choiceAccount.tapOnAccountFromList")
object RecoveryPasswordChoiceAccount : AnalyticsEvent("recoveryPassword.choiceAccount")
object RecoveryPasswordChoiceAccountTapOnAccountFromList : AnalyticsEvent("recoveryPassword.choiceAccount.tapOnAccountFromList")
object RegistrationChoiceAccount : AnalyticsEvent("registration.choiceAccount")
object RegistrationChoiceAccountTapOnAccountFromList : AnalyticsEvent("registration.choiceAccount.tapOnAccountFromList")
object RegistrationChoiceAccountTapOnCreateNewAccount : AnalyticsEvent("registration.choiceAccount.tapOnCreateNewAccount")
