/*
 * Stateless CardState variant available as the single shared INSTANCE.
 */
package spay.payment;

public final class ErrorCardState extends CardState {

    public static final ErrorCardState INSTANCE = new ErrorCardState();

    public ErrorCardState() {
    }

}
