/*
 * Singleton function of no arguments that always returns true.
 */
package spay.payment

internal object AlwaysTrueLambda : () -> Boolean {
    override fun invoke(): Boolean = true
}
