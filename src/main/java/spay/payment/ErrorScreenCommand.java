/*
 * InfoScreenCommand singleton that is also a NoMatchingCardsHelperEvent, shared via INSTANCE.
 */
package spay.payment;

public final class ErrorScreenCommand extends InfoScreenCommand implements NoMatchingCardsHelperEvent {
    public static final ErrorScreenCommand INSTANCE = new ErrorScreenCommand();
}
