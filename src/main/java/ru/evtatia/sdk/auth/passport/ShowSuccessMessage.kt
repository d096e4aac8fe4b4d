package ru.evtatia.sdk.auth.passport

/**
 * Passport effect carrying a message string. Equal messages make equal effects, and the hash is
 * the string's hash.
 */
class ShowSuccessMessage(val message: String) : PassportEffect() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShowSuccessMessage) return false

        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        return message.hashCode()
    }

    override fun toString(): String {
        return "ShowSuccessMessage(message=$message)"
    }
}
