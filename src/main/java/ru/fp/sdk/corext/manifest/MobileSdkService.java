package ru.fp.sdk.corext.manifest;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The SDK's bound service. MobileSdkServiceConnector binds it with BIND_AUTO_CREATE and receives
 * this instance back through the binder, which it then publishes in its serviceState.
 */
public final class MobileSdkService extends Service {
    private final IBinder binder = new LocalBinder();

    /** Hands the running service to a client in the same process. */
    public final class LocalBinder extends Binder {
        public MobileSdkService getService() {
            return MobileSdkService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
