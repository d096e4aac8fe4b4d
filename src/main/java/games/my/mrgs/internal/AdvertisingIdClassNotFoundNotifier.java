/*
 * Turns a missing-class error from the advertising ID task into a ClassNotFoundException with the
 * same message and cause, and hands it to the task's callback.
 */
package games.my.mrgs.internal;

public class AdvertisingIdClassNotFoundNotifier implements Runnable {

    final GoogleAdvertisingIdTask task;
    final NoClassDefFoundError error;

    AdvertisingIdClassNotFoundNotifier(GoogleAdvertisingIdTask task, NoClassDefFoundError error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        task.callback.onFailure(new ClassNotFoundException(error.getMessage(), error.getCause()));
    }
}
