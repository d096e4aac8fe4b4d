/*
 * Passport state pairing a user account with a ConnectSocialAccountEnterOAuthCode process. Two
 * states are equal only when both the account and the process are equal.
 */
package ru.evtatia.sdk.auth.passport

import ru.evtatia.sdk.auth.api.account.model.ConnectSocialAccountEnterOAuthCode
import ru.evtatia.sdk.auth.api.account.model.UserAccount

class BindingProcess(
    val account: UserAccount,
    val process: ConnectSocialAccountEnterOAuthCode
) : PassportState() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BindingProcess) return false

        if (account != other.account) return false
        if (process != other.process) return false

        return true
    }

    /**
     * 31 * account hash + process hash. For example, hashes 1 and 4 give 35, and equal states
     * always produce the same value.
     */
    override fun hashCode(): Int {
        var result = account.hashCode()
        result = 31 * result + process.hashCode()
        return result
    }

    override fun toString(): String {
        return "BindingProcess(account=$account, process=$process)"
    }
}
