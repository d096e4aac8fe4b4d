/*
 * Empty marker interface that declares no methods for implementers.
 */
package spay.payment;

public interface SdkEventMarker {
}
