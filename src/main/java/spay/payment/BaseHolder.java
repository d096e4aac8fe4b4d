/*
 * Declares an empty abstract base type with no members of its own.
 */
package spay.payment;

public abstract class BaseHolder {
}
