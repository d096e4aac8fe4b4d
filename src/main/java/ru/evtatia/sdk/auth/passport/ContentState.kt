/*
 * Passport state holding a user account. Equality and the hash depend only on that account.
 */
package ru.evtatia.sdk.auth.passport

import ru.evtatia.sdk.auth.api.account.model.UserAccount

class ContentState (val account: UserAccount) : PassportState() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentState) return false

        if (account != other.account) return false

        return true
    }

    override fun hashCode(): Int {
        return account.hashCode()
    }

    /**
     * Prints as "Content(...)", not with the class name, so logs show the shorter label.
     */
    override fun toString(): String {
        return "Content(account=$account)"
    }
}
