/*
 * Collects the source into a CardSummaryCollector built from the listener and context.
 */
package spay.payment

import android.content.Context

class SdkInitCollector(
    private val source: EventListener2<String, Result<InitToken>>,
    private val listener: Payload,
    private val context: Context
) {
    suspend fun run() {
        source.collect(CardSummaryCollector(listener, context))
    }
}
