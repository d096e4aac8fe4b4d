/*
 * Provider that returns the EventDataSource held by an SdkComponent and rejects a null result.
 */
package spay.payment;

import dagger.internal.Preconditions;
import javax.inject.Provider;
public final class EventDataSourceProvider implements Provider {
   public final SdkComponentProvider provider;

   public EventDataSourceProvider(
      SdkComponentProvider provider
   ) {
      this.provider = provider;
   }

   @Override
   public Object get() {
      // The stored provider is cast to SdkComponent, so the object passed in must be one. A null
      // data source throws NullPointerException.
      return (EventDataSource)Preconditions.checkNotNullFromProvides((EventDataSource)((SdkComponent)this.provider).eventDataSourceProvider.get());
   }
}
