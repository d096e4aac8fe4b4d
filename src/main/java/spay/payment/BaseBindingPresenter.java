/*
 * Empty abstract base class with no members for subclasses to inherit.
 */
package spay.payment;

public abstract class BaseBindingPresenter {

}
