/*
 * InfoScreenCommand singleton that is also a NoMatchingCardsHelperEvent, shared via INSTANCE.
 */
package spay.payment;

public final class SpasiboScreenCommand extends InfoScreenCommand implements NoMatchingCardsHelperEvent {
    public static final SpasiboScreenCommand INSTANCE = new SpasiboScreenCommand();
}
