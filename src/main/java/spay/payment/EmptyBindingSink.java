/*
 * SdkAuthCommand with no state, exposed through the singleton INSTANCE.
 */
package spay.payment;

public final class EmptyBindingSink implements SdkAuthCommand {

    public static final EmptyBindingSink INSTANCE = new EmptyBindingSink();

    public EmptyBindingSink() {
    }
}
