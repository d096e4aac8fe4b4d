package app.cellular;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Starts the scanner's polling when the screen turns on and stops it when it turns off. */
public final class ScreenReceiver extends BroadcastReceiver {
    public final ScreenStateScanner scanner;

    public ScreenReceiver(ScreenStateScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            scanner.screenOn = true;
            scanner.startScheduler();
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            scanner.screenOn = false;
            scanner.scheduler.cancel();
        }
    }
}
