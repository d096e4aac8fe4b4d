/*
 * Empty interface; implementers take on no methods from it.
 */
package spay.payment;

public interface SdkCallback {
}
