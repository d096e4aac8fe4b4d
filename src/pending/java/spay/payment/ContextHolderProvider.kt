package spay.payment

import android.content.Context

class ContextHolderProvider(private val contextProvider: q7.d_2<Context>) :
    q7.d_2<ContextHolderApi> {
    /**
     * Each call wraps the provided Context in a new ContextHolder.
     */
    override fun get(): ContextHolderApi {

        val context = contextProvider.get()
        return q7.i_2.e(
            ContextHolder(context)
        )
    }
}
