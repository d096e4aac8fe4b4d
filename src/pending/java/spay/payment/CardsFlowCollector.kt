/*
 * Collects every value from the flow through a BalanceTextCollector built from the handler and
 * context. run suspends until the flow completes or the coroutine is cancelled.
 */
package spay.payment

import android.content.Context
import kotlinx.coroutines.flow.Flow

class CardsFlowCollector(
    private val flow: Flow<Any?>,
    private val handler: StateCollector,
    private val context: Context,

) {
    suspend fun run() {
        flow.collect(
            BalanceTextCollector(
                handler,
                context
            )
        )
    }
}
