package app.cellular;

import android.media.AudioManager;

public final class AudioModeCollector extends AudioStateCollector {
    public AudioModeCollector(AudioManager audioManager) {
        super(audioManager);
    }
    
    @Override
    public final void collectAudioMode() {
        if (!this.listeners.isEmpty()) {
            this.updateValue(this.audioManager.getMode(), true);
        }
    }
}
