/*
 * Two SdkFeatureFlag constants, usable wherever a feature flag source is accepted.
 */
package spay.payment;

public enum SdkVersionCommand implements SdkFeatureFlag {
   IS_NOT_DEPRECATED,
   GET_ACTUAL_SDK_VERSION;

   private SdkVersionCommand() {
   }
}
