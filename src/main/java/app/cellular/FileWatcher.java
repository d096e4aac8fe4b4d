/*
 * Counts file-creation events in a watched path by incrementing the shared WatchCounters counter
 * once per event.
 */
package app.cellular;

import android.os.FileObserver;

import java.io.File;

public final class FileWatcher extends FileObserver {
    public FileWatcher(File file) {
        super(file, FileObserver.CREATE);
    }

    @Override
    public void onEvent(int event, String file) {
        WatchCounters.count.getAndIncrement();
    }
}
