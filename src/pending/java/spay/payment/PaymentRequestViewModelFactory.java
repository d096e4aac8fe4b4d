/*
 * Dagger factory that assembles a new PaymentRequestViewModel on each get() from eight stored
 * providers, each resolved once, in field order.
 */
package spay.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
public final class PaymentRequestViewModelFactory implements Factory {
   public final RepositoryProvider sessionProvider;
   public final Provider cardsProvider;
   public final Provider tokenProvider;
   public final Provider settingsProvider;
   public final StateProvider stateProvider;
   public final StorageProvider storageProvider;
   public final ClientProvider clientProvider;
   public final SPayInteractorProvider logProvider;

   // loggingProvider is not stored: get() creates the logging contract itself
   public PaymentRequestViewModelFactory(
      RepositoryProvider sessionProvider,
      Provider cardsProvider,
      Provider tokenProvider,
      Provider settingsProvider,
      StateProvider stateProvider,
      StorageProvider storageProvider,
      ClientProvider clientProvider,
      SPayInteractorProvider logProvider,
      LoggingContractProvider loggingProvider
   ) {
      this.sessionProvider = sessionProvider;
      this.cardsProvider = cardsProvider;
      this.tokenProvider = tokenProvider;
      this.settingsProvider = settingsProvider;
      this.stateProvider = stateProvider;
      this.storageProvider = storageProvider;
      this.clientProvider = clientProvider;
      this.logProvider = logProvider;
   }

   /**
    * sessionProvider yields the MetricFacade, cardsProvider the SPayDataContract, tokenProvider
    * the SdkReducer, settingsProvider the SPayStorage, stateProvider the SPayRequestRunner,
    * storageProvider the RepositoryEffect, clientProvider the ApiClient and logProvider the
    * PaymentEffectHandler. The names give no hint of these types. checkNotNullFromProvides cannot
    * fail on the LoggingContract, because a freshly constructed object is never null.
    */
   @Override
   public Object get() {
      return new PaymentRequestViewModel(
         (MetricFacade)this.sessionProvider.get(),
         (SPayDataContract)this.cardsProvider.get(),
         (SdkReducer)this.tokenProvider.get(),
         (SPayStorage)this.settingsProvider.get(),
         (SPayRequestRunner)this.stateProvider.get(),
         (RepositoryEffect)this.storageProvider.get(),
         (ApiClient)this.clientProvider.get(),
         (PaymentEffectHandler)this.logProvider.get(),
         (LoggingContract)Preconditions.checkNotNullFromProvides(new LoggingContract())
      );
   }
}
