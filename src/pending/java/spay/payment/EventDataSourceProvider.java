package spay.payment;

import di.ViewModelFactoryHelper;
import inject.ValueProvider;

public final class EventDataSourceProvider implements ValueProvider {
   public final SdkComponentProvider provider;

   public EventDataSourceProvider(
      SdkComponentProvider provider
   ) {
      this.provider = provider;
   }

   @Override
   public Object get() {
      // The provider must be an SdkComponent at runtime, and the result passes through
      // requireProvided.
      return (EventDataSource)ViewModelFactoryHelper.requireProvided((EventDataSource)((SdkComponent)this.provider).eventDataSourceProvider.get());
   }
}
