/*
 * Called by AudioModeMonitor with the new audio mode.
 */
package app.cellular;

public interface ModeListener {
    void onModeChanged(int mode);
}
