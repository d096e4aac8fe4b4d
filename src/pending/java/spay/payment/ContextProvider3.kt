package spay.payment

import android.content.Context

class ContextProvider3(private val contextProvider: q7.d_2<Context>) : q7.d_2<MRGServiceImpl> {
    /**
     * Each call builds a new MRGServiceImpl around the provided context.
     */
    override fun get(): MRGServiceImpl {
        val context = contextProvider.get()
        return q7.i_2.e(MRGServiceImpl(context))
    }
}
