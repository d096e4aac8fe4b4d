/*
 * Keeps a table from each PaymentMethodType2 feature key to its handler and answers whether a
 * feature is on. Every key starts mapped to null, so isFeatureEnabled reports false for it until a
 * HelperCreditCardFeatureHandlerApi is put under that key. The three config fields are public,
 * mutable and start as null.
 */
package spay.payment;

import java.util.Map;

import kotlin.TuplesKt;

public final class RemoteFlagsHolder {
   /**
    * This HashMap lists 26 keys explicitly with null values, so containsKey is true for each of
    * them while get returns null. For isFeatureEnabled, a listed key with no handler behaves
    * exactly like a key that is absent from the map.
    */
   public final Map defaultFlags = kotlin.collections.MapsKt.hashMapOf(
         TuplesKt.to(PaymentMethodType2.REFRESH_TOKEN, null),
         TuplesKt.to(PaymentMethodType2.BNPL, null),
         TuplesKt.to(PaymentMethodType2.COMPOUND_WALLET, null),
         TuplesKt.to(PaymentMethodType2.CARD_BALANCE, null),
         TuplesKt.to(PaymentMethodType2.CARD_HELPER_BNPL, null),
         TuplesKt.to(PaymentMethodType2.CARD_HELPER_SBP, null),
         TuplesKt.to(PaymentMethodType2.CARD_HELPER_CREDIT, null),
         TuplesKt.to(PaymentMethodType2.CARD_HELPER_DEBIT, null),
         TuplesKt.to(PaymentMethodType2.RETRIES, null),
         TuplesKt.to(PaymentMethodType2.S_BONUSES, null),
         TuplesKt.to(PaymentMethodType2.S_BONUSES_PAYMENT, null),
         TuplesKt.to(PaymentMethodType2.CARD_LIST_SORT, null),
         TuplesKt.to(PaymentMethodType2.USE_CACHED_CARDS_LIST, null),
         TuplesKt.to(PaymentMethodType2.SSL, null),
         TuplesKt.to(PaymentMethodType2.DYNATRACE_METRICS, null),
         TuplesKt.to(PaymentMethodType2.CLICKSTREAM_METRICS, null),
         TuplesKt.to(PaymentMethodType2.LOCAL_SESSION_ID, null),
         TuplesKt.to(PaymentMethodType2.SEAMLESS_AUTHORIZATION, null),
         TuplesKt.to(PaymentMethodType2.PAY_BINDING, null),
         TuplesKt.to(PaymentMethodType2.PAY_BINDING_V2, null),
         TuplesKt.to(PaymentMethodType2.S_BONUSES_PAYMENT_V2, null),
         TuplesKt.to(PaymentMethodType2.S_BONUSES_PAYMENT_V2_FIX, null),
         TuplesKt.to(PaymentMethodType2.PHONE_NUMBER_AUTH, null),
         TuplesKt.to(PaymentMethodType2.APP_AUTH, null),
         TuplesKt.to(PaymentMethodType2.PHONE_NUMBER_AUTH_SSL, null),
         TuplesKt.to(PaymentMethodType2.SWIPE_TO_DISMISS_ENABLED, null)
   );
   /**
    * Left null by the constructor, like the two fields below, so readers must handle null until
    * something assigns a value.
    */
   public RetryStrategy retryConfig;
   public ActivityStateManager featureConfig;
   public LifecycleState sessionConfig;

   public RemoteFlagsHolder() {
   }

   /** Whether the feature's handler answers that it is on for the source; a feature with no handler is off. */
   public final boolean isFeatureEnabled(PaymentMethodType2 type, SdkFeatureFlag source) {
      Object handler = defaultFlags.get(type);
      // isEnabled returns Object, so Boolean.TRUE.equals treats anything but a Boolean true as
      // off: null, FALSE or a non-Boolean object. For example, AlwaysTrueCheck stored under BNPL
      // makes BNPL report enabled for every source.
      return handler instanceof HelperCreditCardFeatureHandlerApi
            && Boolean.TRUE.equals(((HelperCreditCardFeatureHandlerApi) handler).isEnabled(source));
   }
}
