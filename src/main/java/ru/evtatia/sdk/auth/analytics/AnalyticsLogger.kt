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
