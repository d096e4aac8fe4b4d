/*
 * Interface with no methods; implementing types gain a shared supertype only.
 */
package spay.payment;

public interface SdkMarker {
}
