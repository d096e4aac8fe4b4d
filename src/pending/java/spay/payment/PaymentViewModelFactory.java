/*
 * Dagger factory that builds a new PaymentViewModel on each get() from five providers, with a
 * PaymentRepository as the last argument.
 */
package spay.payment;

import dagger.internal.Factory;
import javax.inject.Provider;
public final class PaymentViewModelFactory implements Factory {
   public final RepositoryProvider configProvider;
   public final Provider settingsProvider;
   public final Provider sessionProvider;
   public final Provider storeProvider;
   public final Provider cardProvider;

   public PaymentViewModelFactory(
      RepositoryProvider configProvider,
      Provider settingsProvider,
      Provider sessionProvider,
      Provider storeProvider,
      Provider cardProvider
   ) {
      this.configProvider = configProvider;
      this.settingsProvider = settingsProvider;
      this.sessionProvider = sessionProvider;
      this.storeProvider = storeProvider;
      this.cardProvider = cardProvider;
   }

   /**
    * The casts, not the names, fix each provider's type: configProvider must yield a MetricFacade,
    * settingsProvider an SPayDataContract, sessionProvider an SdkReducer, storeProvider
    * SPayStorage and cardProvider a PaymentRepository.
    */
   @Override
   public Object get() {
      return new PaymentViewModel(
         (MetricFacade)this.configProvider.get(),
         (SPayDataContract)this.settingsProvider.get(),
         (SdkReducer)this.sessionProvider.get(),
         (SPayStorage)this.storeProvider.get(),
         (PaymentRepository)this.cardProvider.get()
      );
   }
}
