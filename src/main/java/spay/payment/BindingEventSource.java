/*
 * Stateless EventSink exposed through the shared singleton INSTANCE.
 */
package spay.payment;

public final class BindingEventSource implements EventSink {

    public static final BindingEventSource INSTANCE = new BindingEventSource();

    public BindingEventSource() {
    }

}
