/*
 * Reads the audio mode from AudioManager and reports it through onModeChanged. Adding a listener
 * starts monitoring: one immediate read, a record of the screen state, a receiver for screen on
 * and off broadcasts, and a poll started only if the screen is on. Removing the last listener, or
 * calling stop, unregisters the receiver and cancels the poll held in the shared ResultList.
 */
package app.cellular;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Периодически опрашивает режим аудио, пока экран устройства включён.
 */
public final class ScreenStateScanner extends AudioModeMonitor {
    public final Context context;
    public final ResultList scheduler;
    public ScreenReceiver receiver;
    public boolean screenOn;

    public ScreenStateScanner(Context context, AudioManager audioManager, ResultList scheduler) {
        super(audioManager);
        this.context = context;
        this.scheduler = scheduler;
    }

    @Override
    public final void addListener(ModeListener listener) {
        listeners.add(listener);
        startMonitoring();
    }

    @Override
    public final void removeListener(ModeListener listener) {
        listeners.remove(listener);
        // Receiver and poll are torn down only when the last listener leaves.
        if (listeners.isEmpty()) {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
            scheduler.cancel();
        }
    }

    @Override
    public final void stop() {
        listeners.clear();
        reset();
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        scheduler.cancel();
    }

    @Override
    public final void startMonitoring() {
        if (listeners.isEmpty()) return;

        refreshMode();
        screenOn = ScreenState.isScreenOn(context);

        // Unregisters any earlier receiver first, so repeated addListener calls keep a single
        // registration.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }

        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        receiver = new ScreenReceiver(this);
        context.registerReceiver(receiver, filter);

        if (screenOn) {
            startScheduler();
        } else {
            scheduler.cancel();
        }
    }

    // Опрос режима каждые 3 секунды в отдельном потоке
    public final void startScheduler() {
        Runnable task = this::refreshMode;
        // Cancels the previous poll before a new executor is stored in the scheduler.
        scheduler.cancel();
        scheduler.callback = task;
        scheduler.result = null;
        (scheduler.executor = Executors.newSingleThreadScheduledExecutor())
                .scheduleWithFixedDelay(scheduler.pollTask, 0L, 3000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Synchronized because both the calling thread and the poll thread run it, so reads and
     * reports do not overlap.
     */
    public final synchronized void refreshMode() {
        int mode = audioManager.getMode();
        onModeChanged(mode, true);
    }
}
