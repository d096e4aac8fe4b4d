/*
 * Callbacks for an enabled flag, a time lag, a reset and a due-time check.
 */
package notification;

public interface TimedListener {
    void onEnabledChanged(boolean enabled);
    void onTimeChanged(long lagMilliseconds);
    void onReset();
    boolean isDue(long currentTime);
}
