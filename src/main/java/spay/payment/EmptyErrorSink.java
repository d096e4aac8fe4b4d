/*
 * Class with no members apart from its shared INSTANCE singleton.
 */
package spay.payment;

public final class EmptyErrorSink {

    public static final EmptyErrorSink INSTANCE = new EmptyErrorSink();

    public EmptyErrorSink() {
    }

}
