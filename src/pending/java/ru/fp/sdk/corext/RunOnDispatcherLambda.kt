/*
 * RunOnDispatcherLambda gets the holder from send.lazyHolder() and runs HolderTask for it in the
 * context from Dispatchers.b(). It returns that task's result.
 */
package ru.fp.sdk.corext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RunOnDispatcherLambda
(
    private val send: HolderProvider
) : suspend (CoroutineScope) -> Any?
{

    override suspend fun invoke( scope: CoroutineScope ): Any?
    {
        val holder = send.lazyHolder()
        return withContext( Dispatchers.b()
            , HolderTask( holder
                , null ) )
    }
}
