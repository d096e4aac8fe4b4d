/*
 * Dagger factory that builds a new ContextHolder around the Context from the injected factory each
 * time get is called.
 */
package spay.payment

import android.content.Context

class ContextHolderProvider(private val contextProvider: dagger.internal.Factory<Context>) :
    dagger.internal.Factory<ContextHolderApi> {
    override fun get(): ContextHolderApi {

        val context = contextProvider.get()
        return dagger.internal.Preconditions.checkNotNullFromProvides(
            ContextHolder(context)
        )
    }
}
