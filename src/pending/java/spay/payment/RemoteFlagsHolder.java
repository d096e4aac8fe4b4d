package spay.payment;

import java.util.Map;

import tuples.Tuples;

public final class RemoteFlagsHolder {
   /**
    * Every listed flag is present as a key mapped to null. A get cannot tell a listed key from an
    * absent one, but containsKey can. A new map is built for each holder.
    */
   public final Map defaultFlags = kotlin.collections.G_2.o(
         Tuples.pair(PaymentMethodType2.REFRESH_TOKEN, null),
         Tuples.pair(PaymentMethodType2.BNPL, null),
         Tuples.pair(PaymentMethodType2.COMPOUND_WALLET, null),
         Tuples.pair(PaymentMethodType2.CARD_BALANCE, null),
         Tuples.pair(PaymentMethodType2.CARD_HELPER_BNPL, null),
         Tuples.pair(PaymentMethodType2.CARD_HELPER_SBP, null),
         Tuples.pair(PaymentMethodType2.CARD_HELPER_CREDIT, null),
         Tuples.pair(PaymentMethodType2.CARD_HELPER_DEBIT, null),
         Tuples.pair(PaymentMethodType2.RETRIES, null),
         Tuples.pair(PaymentMethodType2.S_BONUSES, null),
         Tuples.pair(PaymentMethodType2.S_BONUSES_PAYMENT, null),
         Tuples.pair(PaymentMethodType2.CARD_LIST_SORT, null),
         Tuples.pair(PaymentMethodType2.USE_CACHED_CARDS_LIST, null),
         Tuples.pair(PaymentMethodType2.SSL, null),
         Tuples.pair(PaymentMethodType2.DYNATRACE_METRICS, null),
         Tuples.pair(PaymentMethodType2.CLICKSTREAM_METRICS, null),
         Tuples.pair(PaymentMethodType2.LOCAL_SESSION_ID, null),
         Tuples.pair(PaymentMethodType2.SEAMLESS_AUTHORIZATION, null),
         Tuples.pair(PaymentMethodType2.PAY_BINDING, null),
         Tuples.pair(PaymentMethodType2.PAY_BINDING_V2, null),
         Tuples.pair(PaymentMethodType2.S_BONUSES_PAYMENT_V2, null),
         Tuples.pair(PaymentMethodType2.S_BONUSES_PAYMENT_V2_FIX, null),
         Tuples.pair(PaymentMethodType2.PHONE_NUMBER_AUTH, null),
         Tuples.pair(PaymentMethodType2.APP_AUTH, null),
         Tuples.pair(PaymentMethodType2.PHONE_NUMBER_AUTH_SSL, null),
         Tuples.pair(PaymentMethodType2.SWIPE_TO_DISMISS_ENABLED, null)
   );
   /**
    * These three fields stay null until assigned from outside, because the constructor sets none
    * of them.
    */
   public RetryStrategy retryConfig;
   public ActivityStateManager featureConfig;
   public LifecycleState sessionConfig;

   public RemoteFlagsHolder() {
   }
}
