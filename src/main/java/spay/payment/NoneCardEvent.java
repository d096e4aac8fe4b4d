/*
 * Stateless CardEventSink exposed as the shared INSTANCE.
 */
package spay.payment;

public final class NoneCardEvent implements CardEventSink {

    public static final NoneCardEvent INSTANCE = new NoneCardEvent();

    public NoneCardEvent() {
    }

}
