/*
 * Holds a FlowStep carrying an emission mode, an optional Checkable auth result and a
 * token-renewal flag. Equality, hashing and the string form are written out by hand over exactly
 * these three properties.
 */
package spay.payment

data class AskForFullEmission(
    val mode: EmissionMode,
    val authResult: Checkable?,
    val isTokenRenewNeeded: Boolean,
) : FlowStep() {

    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other is AskForFullEmission -> {
                return mode == other.mode &&
                    authResult == other.authResult &&
                    isTokenRenewNeeded == other.isTokenRenewNeeded
            }

            else -> return false
        }
    }

    override fun hashCode(): Int {
        var result = mode.hashCode()
        // Each step multiplies the running hash by 31 before adding the next field, so field order
        // matters. A null authResult contributes 0, and the flag adds 1 or 0.
        result = 31 * result + (authResult?.hashCode() ?: 0)
        result = 31 * result + (if (isTokenRenewNeeded) 1 else 0)
        return result
    }

    override fun toString(): String {
        val builder = StringBuilder("AskForFullEmission(mode=")
        builder.append(mode)
        builder.append(", authResult=")
        builder.append(authResult)
        builder.append(", isTokenRenewNeeded=")
        builder.append(isTokenRenewNeeded)
        builder.append(')')
        return builder.toString()
    }
}
