/*
 * Estimates server time from the offset between a server timestamp in seconds and the device's
 * time since boot, and keeps that offset across process restarts. updateServerTime records the
 * offset, and getServerTime adds it back to current uptime. When no offset is held in memory,
 * getRealtimeDelta loads the stored one from shared preferences, but only if the device has not
 * rebooted since it was saved.
 */
package games.my.mrgs.internal;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.SystemClock;

import games.my.mrgs.MRGSLog;

import java.util.Date;

public final class ServerTimeClock extends ContextWrapper {

    private static final String PREFS_NAME = "mrgs_server_time_delta";
    private static final double SAVE_DELTA_SECONDS = 1.0;

    public static ServerTimeClock instance;

    public volatile double wallTimeDelta = Double.NaN;
    public volatile double serverTimeDelta = Double.NaN;

    public ServerTimeClock(Context context) {
        super(context);
    }

    public static synchronized ServerTimeClock getInstance(Context context) {
        ServerTimeClock instance = ServerTimeClock.instance;
        if (instance == null) {
            instance = new ServerTimeClock(context.getApplicationContext());
            ServerTimeClock.instance = instance;
        }
        return instance;
    }

    public long getServerTime() {
        final double realtimeDelta = getRealtimeDelta();
        return Double.isNaN(realtimeDelta) ? 0 : toEpochSeconds(realtimeDelta);
    }

    public synchronized void updateServerTime(long time) {
        // Offsets are in seconds: a server time of 1000 received 200 s after boot gives a realtime
        // delta of 800, and toEpochSeconds later adds the current uptime back to it.
        final double realtimeDelta = (double) time - (SystemClock.elapsedRealtime() / 1000.0);
        final double walltimeDelta = (double) time - (System.currentTimeMillis() / 1000.0);

        final double previousDelta = serverTimeDelta;
        final boolean firstUpdate = Double.isNaN(previousDelta);
        // Changes of one second or less are ignored, and only the first update is written to
        // preferences.
        if (!firstUpdate && Math.abs(previousDelta - realtimeDelta) <= SAVE_DELTA_SECONDS) {
            return; // don't save insignificant change so often
        }
        serverTimeDelta = realtimeDelta;
        wallTimeDelta = walltimeDelta;

        if (firstUpdate) {
            final long savedDelta = (long) realtimeDelta;
            MRGSLog.d("Saving server time delta: " + savedDelta);
            getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .edit()
                .putLong("boot", getBootTimeSeconds())
                .putLong("realtime", savedDelta)
                .putLong("wall", (long) walltimeDelta)
                .apply();
        }
    }

    /**
     * Reads the volatile field first, then rechecks under the lock so the cached value is loaded
     * only once.
     */
    public final double getRealtimeDelta() {
        double delta = serverTimeDelta;
        if (!Double.isNaN(delta)) return delta;
        synchronized (this) {
            delta = serverTimeDelta;
            if (!Double.isNaN(delta)) return delta;
            delta = loadCachedDelta();
            serverTimeDelta = delta;
        }
        return delta;
    }

    public final double loadCachedDelta() {
        final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (!prefs.contains("boot")) return Double.NaN;

        wallTimeDelta = prefs.getLong("wall", 0);
        final long boot = prefs.getLong("boot", 0);
        // Boot time is derived as wall clock minus uptime, so a difference of five seconds or more
        // counts as a reboot, which makes the stored uptime-based offset unusable.
        final long bootDelta = Math.abs(boot - getBootTimeSeconds());
        if (bootDelta >= 5) return Double.NaN;

        final long delta = prefs.getLong("realtime", 0);
        MRGSLog.d("Cached time delta: " + delta + ". Now is " + new Date(toEpochSeconds(delta)*1000));
        return delta;
    }

    public static long toEpochSeconds(double time) {
        return (long) (SystemClock.elapsedRealtime() / 1000.0 + time);
    }

    public final long getBootTimeSeconds() {
        return (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000;
    }
}
