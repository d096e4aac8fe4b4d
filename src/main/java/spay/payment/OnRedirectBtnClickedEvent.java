/*
 * UI event that records whether a redirect happened, with value equality on that single flag.
 */
package spay.payment;

public final class OnRedirectBtnClickedEvent extends UiEvent {
    public final boolean wasRedirect;

    public OnRedirectBtnClickedEvent(boolean wasRedirect) {
        this.wasRedirect = wasRedirect;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof OnRedirectBtnClickedEvent && this.wasRedirect == ((OnRedirectBtnClickedEvent) obj).wasRedirect;
    }

    @Override
    public final int hashCode() {
        boolean redirected = this.wasRedirect;
        // The hash is 1 for true and 0 for false, so equal events always hash alike.
        return redirected ? 1 : redirected ? 1 : 0;
    }

    @Override
    public final String toString() {
        return "OnRedirectBtnClickedEvent(wasRedirect=" + this.wasRedirect + ")";
    }
}
