/*
 * Empty interface for feature flags, implemented by BonusType and passed to isEnabled.
 */
package spay.payment;

public interface SdkFeatureFlag {
}
