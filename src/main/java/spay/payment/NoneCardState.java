/*
 * Stateless CardState variant shared through its INSTANCE field.
 */
package spay.payment;

public final class NoneCardState extends CardState {

    public static final NoneCardState INSTANCE = new NoneCardState();

    public NoneCardState() {
    }

}
