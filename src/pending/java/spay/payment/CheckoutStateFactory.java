/*
 * Dagger factory that builds an SdkViewModel from eighteen providers. The constructor only stores
 * them. Each get() call asks every provider once, in field order, casts each result and passes it
 * to the SdkViewModel constructor in that same order. A new view model is produced on every call.
 */
package spay.payment;

import dagger.internal.Factory;
import javax.inject.Provider;
public final class CheckoutStateFactory implements Factory {
   /**
    * The type each provider must supply is fixed by its cast in get(), not by its name. This one
    * must supply SPayStorage, tokenProvider an SPayDataContract, settingsProvider an SdkReducer,
    * contextProvider a MetricFacade and walletProvider a PaymentRepository.
    */
   public final Provider cardsProvider;
   public final Provider tokenProvider;
   public final Provider settingsProvider;
   public final RepositoryProvider contextProvider;
   public final BnplProvider bnplProvider;
   public final Provider walletProvider;
   public final PaymentProvider paymentProvider;
   /**
    * Declared as ObserverAction, but get() calls its get() and casts the result to BindingHolder.
    */
   public final ObserverAction bindingProvider;
   /**
    * This is a PaymentInteractorFactory, whose get() constructs a new PaymentInteractor, so each
    * SdkViewModel receives its own interactor rather than a shared one.
    */
   public final PaymentInteractorFactory paymentInteractorProvider;
   public final SPayAuthProvider authStrategyProvider;
   /**
    * Declared as StorageProvider, but its result is cast to RepositoryEffect.
    */
   public final StorageProvider viewModelProvider;
   public final ContextProvider2 stringResolverProvider;
   public final CheckoutInteractorProvider checkoutInteractorProvider;
   public final CheckoutServiceProvider checkoutServiceProvider;
   public final Provider flagsProvider;
   public final Provider merchantOptionsProvider;
   public final Provider configRepositoryProvider;
   public final Provider paymentMarkerProvider;

   public CheckoutStateFactory(
      Provider cardsProvider,
      Provider tokenProvider,
      Provider settingsProvider,
      RepositoryProvider contextProvider,
      BnplProvider bnplProvider,
      Provider walletProvider,
      PaymentProvider paymentProvider,
      ObserverAction bindingProvider,
      PaymentInteractorFactory paymentInteractorProvider,
      SPayAuthProvider authStrategyProvider,
      StorageProvider viewModelProvider,
      ContextProvider2 stringResolverProvider,
      CheckoutInteractorProvider checkoutInteractorProvider,
      CheckoutServiceProvider checkoutServiceProvider,
      Provider flagsProvider,
      Provider merchantOptionsProvider,
      Provider configRepositoryProvider,
      Provider paymentMarkerProvider
   ) {
      this.cardsProvider = cardsProvider;
      this.tokenProvider = tokenProvider;
      this.settingsProvider = settingsProvider;
      this.contextProvider = contextProvider;
      this.bnplProvider = bnplProvider;
      this.walletProvider = walletProvider;
      this.paymentProvider = paymentProvider;
      this.bindingProvider = bindingProvider;
      this.paymentInteractorProvider = paymentInteractorProvider;
      this.authStrategyProvider = authStrategyProvider;
      this.viewModelProvider = viewModelProvider;
      this.stringResolverProvider = stringResolverProvider;
      this.checkoutInteractorProvider = checkoutInteractorProvider;
      this.checkoutServiceProvider = checkoutServiceProvider;
      this.flagsProvider = flagsProvider;
      this.merchantOptionsProvider = merchantOptionsProvider;
      this.configRepositoryProvider = configRepositoryProvider;
      this.paymentMarkerProvider = paymentMarkerProvider;
   }

   /**
    * Every cast must match what the matching provider yields. A mismatch throws ClassCastException
    * here, when the view model is resolved, not when the factory is constructed.
    */
   @Override
   public Object get() {
      return new SdkViewModel(
         (SPayStorage)this.cardsProvider.get(),
         (SPayDataContract)this.tokenProvider.get(),
         (SdkReducer)this.settingsProvider.get(),
         (MetricFacade)this.contextProvider.get(),
         (BnplInteractor)this.bnplProvider.get(),
         (PaymentRepository)this.walletProvider.get(),
         (PaymentSession)this.paymentProvider.get(),
         (BindingHolder)this.bindingProvider.get(),
         (PaymentInteractor)this.paymentInteractorProvider.get(),
         (SPayAuthStrategy)this.authStrategyProvider.get(),
         (RepositoryEffect)this.viewModelProvider.get(),
         (StringResolver)this.stringResolverProvider.get(),
         (CheckoutInteractor)this.checkoutInteractorProvider.get(),
         (CheckoutService)this.checkoutServiceProvider.get(),
         (RemoteFlagsHolder)this.flagsProvider.get(),
         (SPaySdkMerchantOptionsRepository)this.merchantOptionsProvider.get(),
         (SdkConfigRepository)this.configRepositoryProvider.get(),
         (PaymentMarker)this.paymentMarkerProvider.get()
      );
   }
}
