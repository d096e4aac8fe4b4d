/*
 * Six SDK data keys, declared with no fields or behaviour.
 */
package spay.payment;

public enum SdkDataKey {
  SESSION_ID,
  LIST_OF_CARDS,
  BNPL_PLAN,
  ALL_RESPONSES,
  ALL,
  MERCHANT_DATA,
  ;
}
