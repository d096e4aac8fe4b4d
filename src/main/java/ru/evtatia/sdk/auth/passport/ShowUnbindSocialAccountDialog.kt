package ru.evtatia.sdk.auth.passport

import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider

/**
 * Passport effect naming one OauthServiceProvider. Two effects are equal, and hash alike, exactly
 * when they name the same provider; no other state is carried.
 */
class ShowUnbindSocialAccountDialog(val serviceProvider: OauthServiceProvider) : PassportEffect() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShowUnbindSocialAccountDialog) return false

        if (serviceProvider != other.serviceProvider) return false

        return true
    }

    override fun hashCode(): Int {
        return serviceProvider.hashCode()
    }

    override fun toString(): String {
        return "ShowUnbindSocialAccountDialog(serviceProvider=$serviceProvider)"
    }
}
