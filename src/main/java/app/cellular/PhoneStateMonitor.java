/*
 * Obtains the current ServiceState on demand. getServiceState reuses a value younger than one
 * second; otherwise it registers a listener on a new HandlerThread and blocks up to one second on
 * a latch. onServiceStateChanged stores the state and a timestamp, stops listening and releases
 * the latch. Registration uses TelephonyCallbackHelper on API 31 and above, and the legacy listen
 * API run on the handler thread below that.
 */
package app.cellular;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class PhoneStateMonitor {
    /**
     * Permissions that service state updates depend on, exposed for callers; this class does not
     * check them.
     */
    public static final HashSet REQUIRED_PERMISSIONS = SetUtils.setOf(new AgreementShowResult[]{AgreementShowResult.READ_PHONE_STATE, AgreementShowResult.ACCESS_COARSE_LOCATION});

    public final Context context;
    public final TelephonyManager telephonyManager;

    /**
     * A new latch is created for each wait in getServiceState; it is counted down once by the
     * callback.
     */
    public CountDownLatch latch;
    public Handler handler;
    public HandlerThread handlerThread;
    /**
     * Makes teardown happen once per start, even when both the callback and the timeout path call
     * stopListening.
     */
    public boolean listening;
    public ServiceState serviceState;
    public long serviceStateTimestamp;
    public LegacyServiceStateListener phoneStateListener;
    public ServiceStateListener telephonyCallback;

    public PhoneStateMonitor(Context context, TelephonyManager telephonyManager) {
        this.context = context;
        this.telephonyManager = telephonyManager;
    }

    public final void onServiceStateChanged(final ServiceState serviceState) {
        this.serviceState = serviceState;
        this.serviceStateTimestamp = System.currentTimeMillis();
        stopListening();
        CountDownLatch latch = this.latch;
        if (latch != null) {
            latch.countDown();
        }
    }

    // Waits up to one second for a service state update when none was received in the last second.
    public final ServiceState getServiceState() {
        ServiceState serviceState;
        // A state stored at t=5000 is reused until t=5999; from t=6000 a new wait starts.
        if (this.serviceState != null && this.serviceStateTimestamp + 1000L > System.currentTimeMillis()) {
            serviceState = this.serviceState;
        } else {
            serviceState = null;
        }
        // SIM state 1 is TelephonyManager.SIM_STATE_ABSENT; with no SIM, no update is awaited and
        // null is returned.
        if (serviceState == null && this.telephonyManager.getSimState() != 1) {
            this.latch = new CountDownLatch(1);
            startListening();
            try {
                // Both a timeout and an interrupt fall through, and the read below returns
                // whatever is stored, possibly null.
                this.latch.await(1000L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
            }
            // This call is needed after a timeout, because then no callback has stopped listening.
            stopListening();
            serviceState = this.serviceState;
        }
        return serviceState;
    }

    public final synchronized void stopListening() {
        if (this.listening) {
            this.listening = false;
            if (Build.VERSION.SDK_INT >= 31) {
                TelephonyCallbackHelper.unregister(this.telephonyManager, this.telephonyCallback);
                this.telephonyCallback = null;
                this.handlerThread.quitSafely();
            } else {
                // Unregistering is posted to the handler thread so it runs after the posted
                // registration; the thread quits only after that.
                this.handler.post(() -> {
                    if (this.phoneStateListener != null) {
                        this.telephonyManager.listen(this.phoneStateListener, 0);
                        this.phoneStateListener = null;
                    }
                    this.handlerThread.quitSafely();
                });
            }
        }
    }

    public final synchronized void startListening() {
        this.listening = true;
        this.handlerThread = new HandlerThread("PhoneStateListener");
        this.handlerThread.start();
        if (Build.VERSION.SDK_INT >= 31) {
            this.handler = new Handler(this.handlerThread.getLooper());
            // The executor posts to the handler, so onServiceStateChanged runs on the handler
            // thread.
            this.telephonyCallback = TelephonyCallbackHelper.register(this.telephonyManager, this.handler::post, this::onServiceStateChanged);
        } else {
            this.handler = new Handler(this.handlerThread.getLooper());
            this.handler.post(() -> {
                this.phoneStateListener = new LegacyServiceStateListener(this);
                // 1 is PhoneStateListener.LISTEN_SERVICE_STATE; the listener is built on the
                // handler thread, so its callbacks use that thread's looper.
                this.telephonyManager.listen(this.phoneStateListener, 1);
            });
        }
    }
}
