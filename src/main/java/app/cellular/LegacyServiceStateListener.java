/*
 * Forwards each pre-API-31 service state change straight to the monitor, with no filtering or
 * state of its own.
 */
package app.cellular;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

/** Hands service state updates to the monitor below API 31. */
public final class LegacyServiceStateListener extends PhoneStateListener {
    public final PhoneStateMonitor monitor;

    public LegacyServiceStateListener(PhoneStateMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        monitor.onServiceStateChanged(serviceState);
    }
}
