/*
 * Runnable that passes the advertising ID task's exception unchanged to its callback's failure
 * method.
 */
package games.my.mrgs.internal;

public class AdvertisingIdFailureNotifier implements Runnable {

    final GoogleAdvertisingIdTask task;
    final Exception e;

    AdvertisingIdFailureNotifier(GoogleAdvertisingIdTask task, Exception e) {
        this.task = task;
        this.e = e;
    }

    @Override
    public void run() {
        task.callback.onFailure(e);
    }
}
