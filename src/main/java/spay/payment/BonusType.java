/*
 * Enum of bonus variants, usable wherever an SdkFeatureFlag is expected.
 */
package spay.payment;

public enum BonusType implements SdkFeatureFlag {
  S_BONUSES_V1,
  S_BONUSES_V2,
  S_BONUSES_V2_FIX,
  BOTH,
  ONE_OF;
}
