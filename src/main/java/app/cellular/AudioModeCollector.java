/*
 * Starts monitoring by reporting the current AudioManager mode once to the inherited listeners,
 * and does nothing when no listener is registered yet.
 */
package app.cellular;

import android.media.AudioManager;

public final class AudioModeCollector extends AudioModeMonitor {
    public AudioModeCollector(AudioManager audioManager) {
        super(audioManager);
    }
    
    @Override
    public final void startMonitoring() {
        if (!this.listeners.isEmpty()) {
            this.onModeChanged(this.audioManager.getMode(), true);
        }
    }
}
