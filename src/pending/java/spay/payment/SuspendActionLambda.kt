/*
 * A suspend lambda with a CoroutineScope receiver that only calls the owner's perform.
 */
package spay.payment

import kotlinx.coroutines.CoroutineScope

class SuspendActionLambda(
	private val owner: SuspendActionOwner,
) : suspend CoroutineScope.() -> Unit {
	override suspend fun CoroutineScope.invoke() {
		owner.perform()
	}
}
