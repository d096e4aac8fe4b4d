/*
 * Declares an interface that extends EventSource and adds no methods.
 */
package spay.payment;

public interface PaymentEventSource extends EventSource {
}
