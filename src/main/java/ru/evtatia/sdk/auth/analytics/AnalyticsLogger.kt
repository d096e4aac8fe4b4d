package ru.evtatia.sdk.auth.analytics

/**
 * Receives the auth screens' analytics events; the host application hands it in.
 */
fun interface AnalyticsLogger {
    fun onNewEvent(event: AnalyticsEvent)
}

/**
 * An analytics event of the auth flow, known to the host by [eventName].
 */
sealed class AnalyticsEvent(val eventName: String)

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
object RegistrationSuccessSentSmsCode : AnalyticsEvent("RegistrationSuccessSentSmsCode")
