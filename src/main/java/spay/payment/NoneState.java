/*
 * Exposes one shared NoneState instance, a ScreenState variant without data.
 */
package spay.payment;

public final class NoneState extends ScreenState {
    public static final NoneState INSTANCE = new NoneState();
}
