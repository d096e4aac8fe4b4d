/*
 * Stateless Subscriber implementation shared through its INSTANCE field.
 */
package spay.payment;

public final class BindingSubscriber implements Subscriber {

    public static final BindingSubscriber INSTANCE = new BindingSubscriber();

    public BindingSubscriber() {
    }

}
