package spay.payment;

import di.ValueFactory;
import inject.ValueProvider;

/**
 * Builds a new ConfigViewModel on every get call; nothing is cached between calls.
 */
public final class ConfigViewModelFactory implements ValueFactory {
   public final RepositoryProvider configProvider;
   public final ValueProvider settingsProvider;
   public final ValueProvider sessionProvider;
   public final ValueProvider storeProvider;
   public final ValueProvider clientProvider;

   public ConfigViewModelFactory(
      RepositoryProvider configProvider, ValueProvider settingsProvider, ValueProvider sessionProvider, ValueProvider storeProvider, ValueProvider clientProvider
   ) {
      this.configProvider = configProvider;
      this.settingsProvider = settingsProvider;
      this.sessionProvider = sessionProvider;
      this.storeProvider = storeProvider;
      this.clientProvider = clientProvider;
   }

   @Override
   public Object get() {
      // Arguments are positional, and the field names do not match what each provider supplies:
      // configProvider gives the MetricFacade and clientProvider the SdkConfigRepository. A
      // provider that returns another type throws ClassCastException here.
      return new ConfigViewModel(
         (MetricFacade)this.configProvider.get(),
         (SPayDataContract)this.settingsProvider.get(),
         (SdkReducer)this.sessionProvider.get(),
         (SPayStorage)this.storeProvider.get(),
         (SdkConfigRepository)this.clientProvider.get()
      );
   }
}
