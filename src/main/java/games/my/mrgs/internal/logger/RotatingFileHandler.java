/*
 * A StreamHandler that writes into a timestamp-named .log file and rotates once the byte count
 * reaches maxBytes. Closed files queue up in rotatedFiles, at most three. When a fourth is due,
 * the oldest is moved into the archive directory if rotation is enabled, or deleted otherwise. The
 * archive holds at most 40 files, oldest first. At startup, existing files in both directories are
 * sorted by the number in their names, trimmed to those limits and loaded into the queues. Then a
 * fresh current file is opened. CountingOutputStream wraps the file stream to track its size.
 */
package games.my.mrgs.internal.logger;

import utils.FileEncoder;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

public final class RotatingFileHandler extends StreamHandler {
    public final String logDir;
    public final String archiveDir;
    /**
     * Rotation threshold in bytes. The default is 65536, and 0 turns rotation off because publish
     * checks for a value above 0.
     */
    public final int maxBytes;
    public boolean rotationEnabled = false;
    /**
     * Closed logs still in logDir, oldest at the head. The capacity of 3 matches the limit used in
     * rotate and scanExistingLogs.
     */
    public final LinkedBlockingQueue rotatedFiles;
    /**
     * Files moved to archiveDir, oldest at the head, with capacity 40.
     */
    public final LinkedBlockingQueue archivedFiles;
    public File currentFile;
    public CountingOutputStream outputStream;

    public RotatingFileHandler(String logDir, String archiveDir) throws IOException {
        this(logDir, archiveDir, 65536);
    }

    public RotatingFileHandler(String logDir, String archiveDir, int maxBytes) throws IOException {
        this.rotatedFiles = new LinkedBlockingQueue(3);
        this.archivedFiles = new LinkedBlockingQueue(40);

        // An empty directory path or a negative size is rejected before any file work.
        if (logDir.length() < 1 || maxBytes < 0) {
            throw new IllegalArgumentException();
        }

        this.logDir = logDir;
        this.archiveDir = archiveDir;
        this.maxBytes = maxBytes;

        // The scan runs before the new file is created, so the current file never enters
        // rotatedFiles at startup.
        this.scanExistingLogs();
        this.openInitialStream();
    }

    public synchronized void rotate() {
        final Level oldLevel = this.getLevel();
        // Records are refused while the stream is swapped. The old level is restored at the end
        // even if the swap fails.
        this.setLevel(Level.OFF);
        super.close();

        try {
            // Making room: the oldest rotated file leaves the queue, by archiving when enabled or
            // by deletion otherwise. The archive is first trimmed to 39, so the add stays within
            // its capacity of 40.
            if (rotatedFiles.size() >= 3) {
                if (rotationEnabled) {
                    if (archivedFiles.size() >= 40) {
                        FileEncoder.delete((File) archivedFiles.poll());
                    }
                    File f2move = (File) rotatedFiles.poll();
                    if (f2move != null) {
                        File f2add = FileEncoder.moveTo(f2move, new File(this.archiveDir));
                        // If the move returns null, the file is dropped from tracking and nothing
                        // is added to the archive.
                        if (f2add != null) {
                            archivedFiles.add(f2add);
                        }
                    }
                } else {
                    FileEncoder.delete((File) rotatedFiles.poll());
                }
            }

            // The finished file joins the queue before a new current file is opened, so getLogFile
            // and deleteLogFile can find it.
            rotatedFiles.add(this.currentFile);
            this.currentFile = createLogFile(this.logDir);
            this.openStream(this.currentFile, false);
        } catch (Exception e) {
            // Errors go to the handler's ErrorManager with code 4, which is OPEN_FAILURE.
            this.reportError((String)null, e, 4);
        }

        this.setLevel(oldLevel);
    }

    public final File createLogFile(final String dir) throws IOException {
        File logDir = new File(dir);
        if (!logDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            logDir.mkdirs();
        }
        // The name is the current epoch millis plus ".log", the form compareByTimestamp parses
        // back. Two calls in the same millisecond resolve to the same file.
        File logFile = new File(logDir, new StringBuilder().append(System.currentTimeMillis()).append(".log").toString());
        if (!logFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            logFile.createNewFile();
        }
        return logFile;
    }

    public boolean deleteLogFile(final String name) {
        boolean result = false;

        // Archived files are searched first. The non-short-circuit & runs the removal even if the
        // delete fails, and returns true only if both succeed.
        for (Object file : this.archivedFiles) {
            if (((File)file).getName().equals(name)) {
                result = FileEncoder.delete((File)file) & archivedFiles.remove(file);
                return result;
            }
        }

        for (Object file : this.rotatedFiles) {
            if (((File)file).getName().equals(name)) {
                result = FileEncoder.delete((File)file) & rotatedFiles.remove(file);
                return result;
            }
        }

        // Returns false when no tracked file has that name, which includes the current file.
        return result;
    }

    public File getLogFile() {
        // Returns the oldest archived file if any. Otherwise it returns the oldest rotated file,
        // but only while rotation is enabled. The current file is never returned.
        if (!this.archivedFiles.isEmpty()) {
            return (File)this.archivedFiles.peek();
        } else {
            return rotationEnabled && !this.rotatedFiles.isEmpty() ? (File)this.rotatedFiles.peek() : null;
        }
    }

    public final void openInitialStream() throws IOException {
        this.currentFile = createLogFile(this.logDir);
        this.openStream(currentFile, true);
    }

    public final void openStream(final File file, boolean append) throws FileNotFoundException {
        // In append mode the count starts at the existing file length, so earlier content counts
        // toward maxBytes.
        int startBytes = append ? (int) file.length() : 0;
        final FileOutputStream fileStream = new FileOutputStream(file.toString(), append);
        final BufferedOutputStream bufferedFileStream = new BufferedOutputStream(fileStream);
        this.outputStream = new CountingOutputStream(bufferedFileStream, startBytes);
        this.setOutputStream(outputStream);
    }

    public final void scanExistingLogs() {
        final File logDir = new File(this.logDir);
        if (logDir.exists() && logDir.isDirectory()) {
            final File[] logFiles = logDir.listFiles((dir, name) -> acceptLogFile(dir, name));
            sortFiles(logFiles);
            if (logFiles != null && logFiles.length > 0) {
                List<File> list = new ArrayList(Math.min(logFiles.length, 3));

                // Walks from newest to oldest, keeps the newest three in ascending order and
                // deletes the rest. With t1 to t5, it keeps t3, t4 and t5 and deletes t1 and t2.
                for (long i = logFiles.length - 1, added = 0; i >= 0; --i) {
                    if (added < 3) {
                        list.add(0, logFiles[(int) i]);
                    } else {
                        FileEncoder.delete(logFiles[(int) i]);
                    }
                    ++added;
                }

                this.rotatedFiles.addAll(list);
            }
        }

        final File archiveDir = new File(this.archiveDir);
        if (archiveDir.exists() && archiveDir.isDirectory()) {
            final File[] archiveFiles = archiveDir.listFiles((dir, name) -> acceptCachedLogFile(dir, name));
            sortFiles(archiveFiles);
            if (archiveFiles != null && archiveFiles.length > 0) {
                List<File> list = new ArrayList(Math.min(archiveFiles.length, 40));
                // The same newest-first trimming as above, with a limit of 40.
                for (long i = archiveFiles.length - 1, added = 0; i >= 0L; --i) {
                    if (added < 40) {
                        list.add(0, archiveFiles[(int) i]);
                    } else {
                        FileEncoder.delete(archiveFiles[(int) i]);
                    }
                    ++added;
                }
                archivedFiles.addAll(list);
            }
        }
    }

    public void setRotationEnabled(boolean enable) {
        rotationEnabled = enable;
    }

    public static boolean acceptCachedLogFile(File file, final String name) {
        return name.endsWith(".log");
    }

    public static boolean acceptLogFile(File file, final String name) {
        return name.endsWith(".log");
    }

    /**
     * sort files by timestamp in the name
     */
    public final void sortFiles(final File[] files) {
        if (files != null && files.length > 0) {
            Arrays.sort(files, (file1, file2) -> compareByTimestamp(file1, file2));
        }
    }

    public static int compareByTimestamp(File o1, File o2) {
        int result = 0;
        try {
            final String[] infoTime1 = o1.getName().split("\\.");
            final String[] infoTime2 = o2.getName().split("\\.");

            // "1234.log" compares as 1234. A name without a numeric prefix makes the comparison 0
            // and logs the error.
            result = Long.compare(Long.parseLong(infoTime1[0]), Long.parseLong(infoTime2[0]));
        } catch (Exception e) {
            Log.e("MRGService", "Couldn't sort logs, cause " + e);
        }

        return result;
    }

    @Override
    public synchronized void publish(final LogRecord record) {
        if (!this.isLoggable(record)) {
            return;
        }
        // Flushing pushes the text through the handler's writer into CountingOutputStream, so the
        // byte count is current before the size check.
        super.publish(record);
        super.flush();
        // The size is checked after writing, so a file can exceed maxBytes by up to one record
        // before rotation.
        if (this.maxBytes > 0 && CountingOutputStream.getBytesWritten(outputStream) >= this.maxBytes) {
            this.rotate();
        }
    }

    /**
     * Passes every write to the wrapped stream and adds its length to bytesWritten, which starts
     * at the offset given to the constructor.
     */
    public static class CountingOutputStream extends OutputStream {
        public int bytesWritten;
        public final OutputStream out;

        public CountingOutputStream(OutputStream out, int written) {
            this.out = out;
            this.bytesWritten = written;
        }

        public static int getBytesWritten(CountingOutputStream stream) {
            return stream.bytesWritten;
        }

        public void write(int b) throws IOException {
            this.out.write(b);
            ++this.bytesWritten;
        }

        public void write(byte[] buffer) throws IOException {
            this.out.write(buffer);
            this.bytesWritten += buffer.length;
        }

        public void write(byte[] buffer, int off, int len) throws IOException {
            this.out.write(buffer, off, len);
            this.bytesWritten += len;
        }

        public void close() throws IOException {
            this.out.close();
        }

        public void flush() throws IOException {
            this.out.flush();
        }
    }
}
