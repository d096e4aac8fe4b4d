package ru.evtatia.sdk.kassa.payments.userAuth.di;

import androidx.lifecycle.d0_2;

import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentParameters;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentMethodsModule;
import ru.evtatia.sdk.kassa.payments.metrics.MetricsReporter;
import ru.evtatia.sdk.kassa.payments.payment.PaymentInfo;
import ru.evtatia.sdk.kassa.payments.payment.PaymentInteractor;
import ru.evtatia.sdk.kassa.payments.paymentOptionList.PaymentOptionListInteractor;
import ru.evtatia.sdk.kassa.payments.secure.SecureRepository;
import ru.evtatia.sdk.kassa.payments.tmx.TmxSession;
import ru.evtatia.sdk.kassa.payments.userAuth.UserAuthInteractor;

/**
 * Builds the user-auth view model factory when asked. Each get call reads one value from each
 * stored provider, casts it to the type its parameter expects, and passes all of them to
 * UserAuthComponent.provideViewModelFactory. The result goes through q7.i_2.e and is cast to d0_2.
 * The component constructor argument is not kept. Whether two get calls share instances depends on
 * the providers themselves.
 */
public final class UserAuthViewModelFactory implements q7.d_2 {
    public final q7.j_2 metricsReporterProvider;
    /**
     * This one is a q7.d_2 rather than a q7.j_2, and it is read through get like the rest.
     */
    public final q7.d_2 paymentParametersProvider;
    public final q7.j_2 tmxSessionProvider;
    public final q7.j_2 paymentInteractorProvider;
    public final q7.j_2 secureRepositoryProvider;
    /**
     * This field is typed PaymentMethodsModule but is used as a provider: the result of its get is
     * cast to PaymentOptionListInteractor.
     */
    public final PaymentMethodsModule paymentOptionListInteractorProvider;
    public final q7.j_2 userAuthInteractorProvider;
    public final q7.j_2 paymentInfoProvider;

    public UserAuthViewModelFactory(UserAuthComponent component, q7.j_2 metricsReporterProvider, q7.d_2 paymentParametersProvider, q7.j_2 tmxSessionProvider, q7.j_2 paymentInteractorProvider, q7.j_2 secureRepositoryProvider, PaymentMethodsModule paymentOptionListInteractorProvider, q7.j_2 userAuthInteractorProvider, q7.j_2 paymentInfoProvider) {
        this.metricsReporterProvider = metricsReporterProvider;
        this.paymentParametersProvider = paymentParametersProvider;
        this.tmxSessionProvider = tmxSessionProvider;
        this.paymentInteractorProvider = paymentInteractorProvider;
        this.secureRepositoryProvider = secureRepositoryProvider;
        this.paymentOptionListInteractorProvider = paymentOptionListInteractorProvider;
        this.userAuthInteractorProvider = userAuthInteractorProvider;
        this.paymentInfoProvider = paymentInfoProvider;
    }

    @Override
    public final Object get() {
        // Java evaluates the arguments left to right, so the providers are asked in this order and
        // any side effects happen in this order. A provider that yields an object of the wrong
        // type throws ClassCastException before the factory is built.
        Object viewModelFactory = UserAuthComponent.provideViewModelFactory((MetricsReporter) this.metricsReporterProvider.get(), (PaymentParameters) this.paymentParametersProvider.get(), (TmxSession) this.tmxSessionProvider.get(), (PaymentInteractor) this.paymentInteractorProvider.get(), (SecureRepository) this.secureRepositoryProvider.get(), (PaymentOptionListInteractor) this.paymentOptionListInteractorProvider.get(), (UserAuthInteractor) this.userAuthInteractorProvider.get(), (PaymentInfo) this.paymentInfoProvider.get());
        return (d0_2) q7.i_2.e(viewModelFactory);
    }
}
