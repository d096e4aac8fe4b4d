/*
 * Empty abstract base class with no fields or methods to inherit.
 */
package spay.payment;

abstract public class BaseConfigHolder {
}
