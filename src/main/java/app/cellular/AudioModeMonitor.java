package app.cellular;

import android.media.AudioManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Watches the audio mode and tells its listeners when it changes. */
public abstract class AudioModeMonitor {
    public final AudioManager audioManager;
    public final Set<ModeListener> listeners = new CopyOnWriteArraySet<>();
    public Integer mode;

    public AudioModeMonitor(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    public abstract void startMonitoring();

    public void addListener(ModeListener listener) {
        listeners.add(listener);
        startMonitoring();
    }

    public void removeListener(ModeListener listener) {
        listeners.remove(listener);
    }

    public void stop() {
        listeners.clear();
        reset();
    }

    public void reset() {
        mode = null;
    }

    // Keeps the new mode; listeners hear it when it differs from the kept one and notify is set.
    public void onModeChanged(int mode, boolean notify) {
        if (this.mode != null && this.mode == mode) {
            return;
        }
        this.mode = mode;
        if (notify) {
            for (ModeListener listener : listeners) {
                listener.onModeChanged(mode);
            }
        }
    }
}
