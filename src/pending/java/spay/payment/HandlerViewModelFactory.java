/*
 * Dagger factory that builds a new HandlerViewModel on each get() from five providers, resolved
 * once each in declaration order.
 */
package spay.payment;

import dagger.internal.Factory;
import javax.inject.Provider;
public final class HandlerViewModelFactory implements Factory {
   public final RepositoryProvider configProvider;
   public final Provider settingsProvider;
   public final Provider clientProvider;
   public final Provider storeProvider;
   public final DelegateListener handlerProvider;

   public HandlerViewModelFactory(
      RepositoryProvider configProvider, Provider settingsProvider, Provider clientProvider, Provider storeProvider, DelegateListener handlerProvider
   ) {
      this.configProvider = configProvider;
      this.settingsProvider = settingsProvider;
      this.clientProvider = clientProvider;
      this.storeProvider = storeProvider;
      this.handlerProvider = handlerProvider;
   }

   /**
    * Field names do not match the casts: configProvider must yield a MetricFacade,
    * settingsProvider an SPayDataContract, clientProvider an SdkReducer, storeProvider
    * SPayStorage, and the DelegateListener a DelegateHandler.
    */
   @Override
   public Object get() {
      return new HandlerViewModel(
         (MetricFacade)this.configProvider.get(),
         (SPayDataContract)this.settingsProvider.get(),
         (SdkReducer)this.clientProvider.get(),
         (SPayStorage)this.storeProvider.get(),
         (DelegateHandler)this.handlerProvider.get()
      );
   }
}
