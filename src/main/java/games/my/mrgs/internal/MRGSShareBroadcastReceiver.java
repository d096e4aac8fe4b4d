/*
 * Passes a completed share to a one-shot static listener. On each broadcast it reads the chosen
 * app component, reports it as SHARED, and clears the listener so that later broadcasts are
 * ignored.
 */
package games.my.mrgs.internal;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSShareResult;
import games.my.mrgs.utils.optional.BiConsumer;

public class MRGSShareBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static and set from outside this class; it is cleared after one use, so it must be set again
     * before each share.
     */
    public static BiConsumer resultListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (resultListener == null) {
            MRGSLog.d("MRGSShareBroadcastReceiver, shareResultListener is null.");
            return;
        }

        ComponentName componentName = intent.getParcelableExtra("android.intent.extra.CHOSEN_COMPONENT");
        // flattenToString gives "package/class"; targetApp is null when the broadcast names no
        // component.
        String targetApp = componentName != null ? componentName.flattenToString() : null;
        MRGSLog.d("MRGSShareBroadcastReceiver, target app result: " + targetApp);
        resultListener.accept(new ShareResult(MRGSShareResult.Status.SHARED, targetApp), null);
        resultListener = null;
    }
}
