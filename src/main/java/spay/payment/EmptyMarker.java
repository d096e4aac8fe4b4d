/*
 * Final class with no fields or methods, so it carries no state or behaviour.
 */
package spay.payment;

public final class EmptyMarker {
}
