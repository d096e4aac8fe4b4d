package spay.payment;

import di.ValueFactory;
import inject.ValueProvider;

/**
 * Builds a new PaymentViewModel on every get call, calling each provider once.
 */
public final class PaymentViewModelFactory implements ValueFactory {
   public final RepositoryProvider configProvider;
   public final ValueProvider settingsProvider;
   public final ValueProvider sessionProvider;
   public final ValueProvider storeProvider;
   public final ValueProvider cardProvider;

   public PaymentViewModelFactory(
      RepositoryProvider configProvider,
      ValueProvider settingsProvider,
      ValueProvider sessionProvider,
      ValueProvider storeProvider,
      ValueProvider cardProvider
   ) {
      this.configProvider = configProvider;
      this.settingsProvider = settingsProvider;
      this.sessionProvider = sessionProvider;
      this.storeProvider = storeProvider;
      this.cardProvider = cardProvider;
   }

   @Override
   public Object get() {
      // Arguments are positional, and the names do not match the types: configProvider gives
      // MetricFacade, sessionProvider SdkReducer and cardProvider PaymentRepository. A mismatch
      // throws ClassCastException.
      return new PaymentViewModel(
         (MetricFacade)this.configProvider.get(),
         (SPayDataContract)this.settingsProvider.get(),
         (SdkReducer)this.sessionProvider.get(),
         (SPayStorage)this.storeProvider.get(),
         (PaymentRepository)this.cardProvider.get()
      );
   }
}
