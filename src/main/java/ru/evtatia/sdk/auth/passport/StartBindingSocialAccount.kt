package ru.evtatia.sdk.auth.passport

import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider

/**
 * Passport event naming one OauthServiceProvider. Equality and the hash depend only on that
 * provider, so two events for one provider are interchangeable.
 */
class StartBindingSocialAccount(val serviceProvider: OauthServiceProvider) : PassportEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StartBindingSocialAccount) return false

        if (serviceProvider != other.serviceProvider) return false

        return true
    }

    override fun hashCode(): Int {
        return serviceProvider.hashCode()
    }

    override fun toString(): String {
        return "StartBindingSocialAccount(serviceProvider=$serviceProvider)"
    }
}
