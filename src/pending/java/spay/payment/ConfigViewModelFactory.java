/*
 * Dagger factory that builds a new ConfigViewModel on each get() from five providers, resolved in
 * declaration order.
 */
package spay.payment;

import dagger.internal.Factory;
import javax.inject.Provider;
public final class ConfigViewModelFactory implements Factory {
   public final RepositoryProvider configProvider;
   public final Provider settingsProvider;
   public final Provider sessionProvider;
   public final Provider storeProvider;
   public final Provider clientProvider;

   public ConfigViewModelFactory(
      RepositoryProvider configProvider, Provider settingsProvider, Provider sessionProvider, Provider storeProvider, Provider clientProvider
   ) {
      this.configProvider = configProvider;
      this.settingsProvider = settingsProvider;
      this.sessionProvider = sessionProvider;
      this.storeProvider = storeProvider;
      this.clientProvider = clientProvider;
   }

   /**
    * The names do not reflect the casts: configProvider must yield a MetricFacade,
    * settingsProvider an SPayDataContract, sessionProvider an SdkReducer, storeProvider
    * SPayStorage and clientProvider an SdkConfigRepository.
    */
   @Override
   public Object get() {
      return new ConfigViewModel(
         (MetricFacade)this.configProvider.get(),
         (SPayDataContract)this.settingsProvider.get(),
         (SdkReducer)this.sessionProvider.get(),
         (SPayStorage)this.storeProvider.get(),
         (SdkConfigRepository)this.clientProvider.get()
      );
   }
}
