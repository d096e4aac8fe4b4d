/*
 * Wraps the host's callback as a no-argument function and forwards each call.
 */
package spay.payment

internal class CallbackInvokeLambda(private val host: ScreenHost) : () -> Unit {

    override fun invoke() {
        host.callback.invoke()
    }
}
