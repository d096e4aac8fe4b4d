/*
 * Adapts the TelephonyCallback service-state interface, added in API 31, by forwarding each
 * ServiceState change to the callback given at construction.
 */
package app.cellular;

import android.telephony.ServiceState;
import android.telephony.TelephonyCallback;

public final class ServiceStateListener
        extends TelephonyCallback
        implements TelephonyCallback.ServiceStateListener {
    public final ServiceStateCallback listener;

    public ServiceStateListener(ServiceStateCallback serviceStateCallback) {
        this.listener = serviceStateCallback;
    }

    public void onServiceStateChanged(ServiceState serviceState) {
        listener.onServiceStateChanged(serviceState);
    }
}
