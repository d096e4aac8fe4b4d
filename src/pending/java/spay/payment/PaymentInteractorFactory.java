package spay.payment;

import di.ValueFactory;
import inject.ValueProvider;

/**
 * Each get call returns a fresh PaymentInteractor; none is shared.
 */
public final class PaymentInteractorFactory implements ValueFactory {
   public final ValueProvider paymentRepositoryProvider;
   public final RepositoryProvider contextProvider;

   public PaymentInteractorFactory(
      ValueProvider paymentRepositoryProvider, RepositoryProvider contextProvider
   ) {
      this.paymentRepositoryProvider = paymentRepositoryProvider;
      this.contextProvider = contextProvider;
   }

   @Override
   public Object get() {
      // contextProvider supplies the MetricFacade despite its name. A mismatched type throws
      // ClassCastException.
      return new PaymentInteractor((PaymentRepository)this.paymentRepositoryProvider.get(), (MetricFacade)this.contextProvider.get());
   }
}
