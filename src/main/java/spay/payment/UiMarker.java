/*
 * Declares an empty marker interface with no methods of its own.
 */
package spay.payment;

public interface UiMarker {
}
