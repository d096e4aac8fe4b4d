/*
 * Builds a new PaymentConstants from the provided context on each get(). SdkComponent wraps it in
 * DoubleCheck, so there it is built only once.
 */
package spay.payment

import android.content.Context
import javax.inject.Provider
import dagger.internal.Preconditions
class ContextPreferencesProvider(
    val contextProvider: Provider<Context>,
) : Provider<PaymentConstants> {

    override fun get(): PaymentConstants {
        val context = contextProvider.get()
        // Throws if the factory result is null.
        return Preconditions.checkNotNullFromProvides(PaymentConstantsFactory(context))
    }
}
