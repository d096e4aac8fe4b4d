/*
 * Coroutine body that only calls awaitAndPoll on the owner's poller, leaving the given scope
 * unused.
 */
package ru.fp.sdk.corext

import kotlinx.coroutines.CoroutineScope

internal class StartJobLambda(private val owner: FlowOwner) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.poller.awaitAndPoll()
    }
}
