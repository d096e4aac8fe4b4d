/*
 * Abstract base with no members; subclasses extend it to become Listener implementations.
 */
package spay.payment;

public abstract class AbstractPayload implements Listener {
}
