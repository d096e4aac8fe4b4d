/*
 * Sink implementation with no members of its own, offered as one static INSTANCE.
 */
package spay.payment;

public final class DefaultSink implements Sink {
   public static final DefaultSink INSTANCE = new DefaultSink();
}
