/*
 * Exposes one shared ClockSnapshot instance implementing ClockState, holding no data.
 */
package spay.payment;

public final class ClockSnapshot implements ClockState {
    public static final ClockSnapshot INSTANCE = new ClockSnapshot();
}
