/*
 * Declares an empty interface with no methods of its own.
 */
package spay.payment;

public interface UrlProcessor {
}
