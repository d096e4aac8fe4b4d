/*
 * Dagger factory that creates a new MRGServiceImpl from the injected Context on each get call and
 * fails if the result is null.
 */
package spay.payment

import android.content.Context

class ContextProvider3(private val contextProvider: dagger.internal.Factory<Context>) : dagger.internal.Factory<MRGServiceImpl> {
    override fun get(): MRGServiceImpl {
        val context = contextProvider.get()
        return dagger.internal.Preconditions.checkNotNullFromProvides(MRGServiceImpl(context))
    }
}
