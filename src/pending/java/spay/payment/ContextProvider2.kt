package spay.payment

import android.content.Context

class ContextProvider2 : q7.d_2<StringResolver> {
    private val contextProvider: q7.d_2<Context>
    constructor(contextProvider: q7.d_2<Context>) {
        this.contextProvider = contextProvider
    }

    /**
     * Each call builds a new StringResolver from the provider's current Context.
     */
    override fun get(): StringResolver = q7.i_2.e(
        StringResolver(contextProvider.get())
    )
}
