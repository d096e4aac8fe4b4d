package ru.fp.sdk.corext;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import ru.fp.sdk.corext.manifest.MobileSdkService;

/**
 * The connection MobileSdkServiceConnector binds with: publishes the connected service and clears
 * it again when the system drops the connection.
 */
public final class BoundServiceConnection implements ServiceConnection {
    public final MobileSdkServiceConnector owner;

    public BoundServiceConnection(MobileSdkServiceConnector owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder instanceof MobileSdkService.LocalBinder) {
            MobileSdkServiceConnector.publishService(owner, ((MobileSdkService.LocalBinder) binder).getService());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        owner.serviceState.setValue(null);
    }
}
