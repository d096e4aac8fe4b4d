/*
 * Empty abstract base class; it declares no fields or methods.
 */
package spay.payment;

abstract public class BaseStateHolder {
}
