/*
 * Passport state carrying a Failure. Equality and the hash depend only on it.
 */
package ru.evtatia.sdk.auth.passport

import ru.evtatia.sdk.auth.api.model.Failure

class ErrorState(val failure: Failure) : PassportState() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorState) return false

        if (failure != other.failure) return false

        return true
    }

    override fun hashCode(): Int {
        return failure.hashCode()
    }

    /**
     * Prints as "Error(...)", not with the class name.
     */
    override fun toString(): String {
        return "Error(failure=$failure)"
    }
}
