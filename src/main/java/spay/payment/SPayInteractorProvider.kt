/*
 * Dagger factory that builds a new PaymentEffectHandler on each get from the current repository
 * and reducer, passed through Dagger's non-null check.
 */
package spay.payment

internal class SPayInteractorProvider(
    private val repositoryProvider: javax.inject.Provider<SPayRepository>,
    private val reducerProvider: javax.inject.Provider<SdkReducer>,
) : dagger.internal.Factory<PaymentEffectHandler> {
    override fun get() = dagger.internal.Preconditions.checkNotNullFromProvides(
        PaymentEffectHandler(
            repositoryProvider.get(),
            reducerProvider.get()
        )
    ) as PaymentEffectHandler
}
