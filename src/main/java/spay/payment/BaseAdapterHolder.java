/*
 * Empty abstract base class that declares no fields or methods for subclasses.
 */
package spay.payment;

abstract public class BaseAdapterHolder {
}
