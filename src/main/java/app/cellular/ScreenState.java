/*
 * Reports whether the device is interactive; with no PowerManager the answer is false.
 */
package app.cellular;

import android.content.Context;
import android.os.PowerManager;

public abstract class ScreenState {
    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive();
    }
}
