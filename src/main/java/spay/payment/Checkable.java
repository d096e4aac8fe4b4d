/*
 * Single-method contract: an implementer answers a yes-or-no isEnabled query.
 */
package spay.payment;

public interface Checkable {
   boolean isEnabled();
}
