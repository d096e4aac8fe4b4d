/*
 * Declares the effect type of the account choice RuntimeViewModel and the holder of its analytics
 * logger; the Perform effects and SelectAccount carry the same fields as the matching
 * ChoiceAccount actions, while PasswordRecovery and Close carry none.
 */
package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.api.Process
import ru.evtatia.sdk.auth.api.model.Account

/**
 * One-off effects of the account choice logic.
 */
internal sealed class ChoiceAccountEffect {
    data class PerformRegistration(val phoneNumber: String?, val appId: String?) : ChoiceAccountEffect()
    data class PerformEnrollment(val account: Account?, val enableContinueButton: Boolean, val isAutoLogin: Boolean) : ChoiceAccountEffect()
    data class PerformLogin(val login: Process, val enableAllLogins: Boolean) : ChoiceAccountEffect()
    data class PerformRecovery(val login: Process) : ChoiceAccountEffect()
    /**
     * Holds the Process that ChoiceAccountSelectAction carries.
     */
    data class SelectAccount(val login: Process) : ChoiceAccountEffect()
    object PasswordRecovery : ChoiceAccountEffect()
    object Close : ChoiceAccountEffect()
}

/**
 * Where the account choice screen reports its analytics events.
 */
internal class ChoiceAccountAnalytics(val reporter: ru.evtatia.sdk.auth.analytics.AnalyticsLogger)
