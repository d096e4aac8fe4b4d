/*
 * CardState value holding one flag, needUpdateBinding, with value equality, hashing and text form
 * all based on that flag.
 */
package spay.payment;

public final class HandleBindingPayAnotherCard extends CardState {

    public final boolean needUpdateBinding;

    public HandleBindingPayAnotherCard(boolean needUpdateBinding) {
        this.needUpdateBinding = needUpdateBinding;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Also returns false for null, because instanceof is false for null.
        if (!(other instanceof HandleBindingPayAnotherCard)) {
            return false;
        }
        HandleBindingPayAnotherCard otherState = (HandleBindingPayAnotherCard) other;
        return needUpdateBinding == otherState.needUpdateBinding;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: true hashes to 1 and false to 0, so two equal states always
        // share a hash code.
        return needUpdateBinding ? 1 : 0;
    }

    @Override
    public String toString() {
        return "HandleBindingPayAnotherCard(needUpdateBinding=" + needUpdateBinding + ")";
    }

}
