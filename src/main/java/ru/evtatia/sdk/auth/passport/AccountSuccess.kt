/*
 * Passport event carrying a user account and an optional process type, with value equality over
 * both fields.
 */
package ru.evtatia.sdk.auth.passport

import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.account.model.UserAccount

class AccountSuccess(val account: UserAccount, val processType: ProcessType?) : PassportEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountSuccess) return false

        if (account != other.account) return false
        if (processType != other.processType) return false

        return true
    }

    /**
     * Combines the two hashes and counts a null process type as 0, so equal events always hash
     * alike. For example, account hash 7 with a null process type gives 31 * 7 + 0 = 217.
     */
    override fun hashCode(): Int {
        var result = account.hashCode()
        result = 31 * result + (processType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AccountSuccess(account=$account, processType=$processType)"
    }
}
