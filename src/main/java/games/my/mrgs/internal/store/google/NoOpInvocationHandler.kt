/*
 * Supplies an invocation handler that ignores every call, for proxies whose callbacks need no
 * handling.
 */
package games.my.mrgs.internal.store.google

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

internal class NoOpInvocationHandler : InvocationHandler {
    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?) {
        // no-op
    }

    companion object
}
