/*
 * Passport event holding a user account and an optional process type. It compares and hashes
 * exactly as AccountSuccess does, but is a separate type, so the two are never equal to each
 * other.
 */
package ru.evtatia.sdk.auth.passport

import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.account.model.UserAccount

class HandleAccountSuccess(val account: UserAccount, val processType: ProcessType?) : PassportEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HandleAccountSuccess) return false

        if (account != other.account) return false
        if (processType != other.processType) return false

        return true
    }

    /**
     * A null process type adds 0, so an event with a null type hashes as 31 * account hash.
     */
    override fun hashCode(): Int {
        var result = account.hashCode()
        result = 31 * result + (processType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "HandleAccountSuccess(account=$account, processType=$processType)"
    }
}
