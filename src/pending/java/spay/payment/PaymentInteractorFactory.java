/*
 * Dagger factory that builds a new PaymentInteractor on each get() from a PaymentRepository
 * provider and a second provider whose result is cast to MetricFacade, whatever its name suggests.
 */
package spay.payment;

import dagger.internal.Factory;
import javax.inject.Provider;
public final class PaymentInteractorFactory implements Factory {
   public final Provider paymentRepositoryProvider;
   public final RepositoryProvider contextProvider;

   public PaymentInteractorFactory(
      Provider paymentRepositoryProvider, RepositoryProvider contextProvider
   ) {
      this.paymentRepositoryProvider = paymentRepositoryProvider;
      this.contextProvider = contextProvider;
   }

   @Override
   public Object get() {
      return new PaymentInteractor((PaymentRepository)this.paymentRepositoryProvider.get(), (MetricFacade)this.contextProvider.get());
   }
}
