/*
 * register wraps the callback in a ServiceStateListener on the given executor and returns it, and
 * the caller must keep it for unregister. unregister ignores null, so it is harmless when
 * registration never happened.
 */
package app.cellular;

import android.telephony.TelephonyManager;

import java.util.concurrent.Executor;

/** Registers service state callbacks on API 31+. */
public abstract class TelephonyCallbackHelper {
    public static ServiceStateListener register(TelephonyManager telephonyManager, Executor executor, ServiceStateCallback callback) {
        ServiceStateListener listener = new ServiceStateListener(callback);
        telephonyManager.registerTelephonyCallback(executor, listener);
        return listener;
    }

    public static void unregister(TelephonyManager telephonyManager, ServiceStateListener listener) {
        if (listener != null) {
            telephonyManager.unregisterTelephonyCallback(listener);
        }
    }
}
