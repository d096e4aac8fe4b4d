/*
 * ActivityTask singleton whose constructor always passes true to its superclass.
 */
package spay.payment;

public final class DefaultBindingState extends ActivityTask {

    public static final DefaultBindingState INSTANCE = new DefaultBindingState();

    public DefaultBindingState() {
        super(true);
    }

}
