/*
 * FraudCheckHolder singleton built by always passing null to its superclass.
 */
package spay.payment;

public final class NullBindingState extends FraudCheckHolder {

    public static final NullBindingState INSTANCE = new NullBindingState();

    public NullBindingState() {
        super(null);
    }

}
