/*
 * A Dagger factory that builds a new StringResolver from the Context provider's current value on
 * each get, passing it through Dagger's null check.
 */
package spay.payment

import android.content.Context

class ContextProvider2 : dagger.internal.Factory<StringResolver> {
    private val contextProvider: dagger.internal.Factory<Context>
    constructor(contextProvider: dagger.internal.Factory<Context>) {
        this.contextProvider = contextProvider
    }

    override fun get(): StringResolver = dagger.internal.Preconditions.checkNotNullFromProvides(
        StringResolver(contextProvider.get())
    )
}
