package app.cellular;

import android.telephony.ServiceState;

public final class ServiceStateListener
        extends ServiceStateListenerBase
        implements ServiceStateHandler {
    public final ServiceStateCallback listener;

    public ServiceStateListener(ServiceStateCallback serviceStateCallback) {
        this.listener = serviceStateCallback;
    }

    public void onServiceStateChanged(ServiceState serviceState) {
        listener.onServiceStateChanged(serviceState);
    }
}
