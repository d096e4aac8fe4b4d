/*
 * Empty final class with no fields or methods, passed to CoroutineScopeProvider's constructor.
 */
package spay.payment;

public final class CoroutineScopeHolder {
}
