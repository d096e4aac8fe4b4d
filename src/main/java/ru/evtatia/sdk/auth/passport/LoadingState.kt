/*
 * Passport state holding a user account. Equality and the hash depend only on that account.
 */
package ru.evtatia.sdk.auth.passport

import ru.evtatia.sdk.auth.api.account.model.UserAccount

class LoadingState(val account: UserAccount) : PassportState() {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoadingState) return false

        if (account != other.account) return false

        return true
    }

    override fun hashCode(): Int {
        return account.hashCode()
    }

    /**
     * Prints as "Loading(...)", not with the class name.
     */
    override fun toString(): String {
        return "Loading(account=$account)"
    }
}
