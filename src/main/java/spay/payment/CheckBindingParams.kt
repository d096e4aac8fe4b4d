/*
 * Holds the session id used to check a binding, with data-class equality.
 */
package spay.payment

data class CheckBindingParams(val sessionId : String) {
    override fun toString(): String = "CheckBindingUseCaseParams(sessionId=$sessionId)"
}
