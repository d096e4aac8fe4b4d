/*
 * Passport event pairing a success message with a user account. Equality and the hash use both
 * fields, whatever order they are compared in.
 */
package ru.evtatia.sdk.auth.passport

import ru.evtatia.sdk.auth.api.account.model.UserAccount

class AccountWithMessage(
    val successMessage: String,
    val account: UserAccount
) : PassportEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountWithMessage) return false

        if (account != other.account) return false
        if (successMessage != other.successMessage) return false

        return true
    }

    /**
     * Both fields are non-null, so no zero fallback is needed. With an account hash of 2 and a
     * message hash of 5, the result is 31 * 2 + 5 = 67.
     */
    override fun hashCode(): Int {
        var result = account.hashCode()
        result = 31 * result + successMessage.hashCode()
        return result
    }

    override fun toString(): String {
        return "AccountWithMessage(account=$account, successMessage=$successMessage)"
    }
}
