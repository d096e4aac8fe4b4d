package ru.evtatia.sdk.auth.passport

import ru.evtatia.sdk.auth.api.account.model.ConnectSocialAccountEnterOAuthCode

/**
 * Passport event carrying a ConnectSocialAccountEnterOAuthCode process. Equality and the hash
 * defer entirely to that process object's own.
 */
class StartBindingSocialAccountSuccess(val process: ConnectSocialAccountEnterOAuthCode) : PassportEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StartBindingSocialAccountSuccess) return false

        if (process != other.process) return false

        return true
    }

    override fun hashCode(): Int {
        return process.hashCode()
    }

    override fun toString(): String {
        return "StartBindingSocialAccountSuccess(process=$process)"
    }
}
