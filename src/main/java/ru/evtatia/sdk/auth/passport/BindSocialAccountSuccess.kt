/*
 * Passport event holding a user account and the OauthServiceProvider it carries. Equality compares
 * both, so the same account with a different provider is a different event.
 */
package ru.evtatia.sdk.auth.passport

import ru.evtatia.sdk.auth.api.account.model.UserAccount
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider

class BindSocialAccountSuccess(
    val account: UserAccount,
    val bindedServiceProvider: OauthServiceProvider
) : PassportEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BindSocialAccountSuccess) return false

        if (account != other.account) return false
        if (bindedServiceProvider != other.bindedServiceProvider) return false

        return true
    }

    /**
     * Folds the provider's hash into the account's hash as 31 * account + provider. Both fields
     * are non-null, so no null case arises.
     */
    override fun hashCode(): Int {
        var result = account.hashCode()
        result = 31 * result + bindedServiceProvider.hashCode()
        return result
    }

    override fun toString(): String {
        return "BindSocialAccountSuccess(account=$account, bindedServiceProvider=$bindedServiceProvider)"
    }
}
