/*
 * EmitStateUseCase collects send.source.updates with a ResultCollector for send, suspending until
 * collection ends.
 */
package ru.fp.sdk.corext

import kotlinx.coroutines.CoroutineScope

class EmitStateUseCase
(
    private val send: StateObserver
) : suspend (CoroutineScope) -> Unit
{

    override suspend fun invoke( scope: CoroutineScope )
    {
        send.source.updates.collect( ResultCollector( send ) )
    }
}
