/*
 * Passport event carrying a Failure. Two instances are equal, and hash alike, exactly when their
 * failures are equal, with no other field compared.
 */
package ru.evtatia.sdk.auth.passport

import ru.evtatia.sdk.auth.api.model.Failure

class BindingSocialAccountFailed(val failure: Failure) : PassportEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BindingSocialAccountFailed) return false

        if (failure != other.failure) return false

        return true
    }

    override fun hashCode(): Int {
        return failure.hashCode()
    }

    override fun toString(): String {
        return "BindingSocialAccountFailed(failure=$failure)"
    }
}
