/*
 * The accept-terms screen's two analytics events, each with its fixed name.
 */
package ru.evtatia.sdk.auth.analytics

object RegistrationAcceptTerms : AnalyticsEvent("registration.acceptTerms")
object RegistrationAcceptTermsTapOnNext : AnalyticsEvent("registration.acceptTerms.tapOnNext")
