package spay.payment

internal class SPayInteractorProvider(
    private val repositoryProvider: SPayRepositoryProvider,
    private val reducerProvider: r8.a_2<SdkReducer>,
) : q7.d_2<PaymentEffectHandler> {
    /**
     * The repository and reducer are taken from their providers on every call to get.
     */
    override fun get() = q7.i_2.e(
        PaymentEffectHandler(
            repositoryProvider.get(),
            reducerProvider.get()
        )
    ) as PaymentEffectHandler
}
