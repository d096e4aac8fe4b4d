/*
 * Runnable that passes the advertising ID the task stored on the device to the task's callback.
 */
package games.my.mrgs.internal;

public class AdvertisingIdSuccessNotifier implements Runnable {

    final GoogleAdvertisingIdTask task;

    AdvertisingIdSuccessNotifier(GoogleAdvertisingIdTask gt) {
        this.task = gt;
    }

    @Override
    public void run() {
        task.callback.onSuccess(task.device.googleAdvertisingId);
    }
}
