package spay.payment

import android.content.Context
import javax.inject.Provider

/**
 * Builds the [AppNameUtil] of the graph's context on each get().
 */
class AppNameUtilFactory(private val contextProvider: Provider<Context>) : dagger.internal.Factory<AppNameUtil> {
    override fun get() = AppNameUtil(contextProvider.get())
}
