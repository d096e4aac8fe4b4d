/*
 * Implements Checkable so that isEnabled returns false on every call.
 */
package spay.payment;

public final class DisabledCheckable implements Checkable {
    @Override
    public boolean isEnabled() {
        return false;
    }
}
