package utils;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import games.my.mrgs.MRGService;

/**
 * Reads and writes the SDK's private files. Paths returned here end with a slash.
 */
public final class FileEncoder {

    private FileEncoder() {
    }

    /** The application's files directory. */
    @NonNull
    public static String getBaseDir() {
        return getStorageDir(MRGService.getAppContext());
    }

    @NonNull
    public static String getStorageDir(@NonNull Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    /** The whole file, or null when it is missing or unreadable. */
    @Nullable
    public static byte[] readFile(@NonNull String path) {
        final File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            final byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                final int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /** Replaces the file with data, making its directory when needed. */
    public static boolean writeFile(@Nullable byte[] data, @NonNull String path) {
        if (data == null) {
            return false;
        }
        final File file = new File(path);
        final File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean delete(@Nullable File file) {
        return file != null && (!file.exists() || file.delete());
    }

    /** Moves file into dir; returns the moved file, or null when the move fails. */
    @Nullable
    public static File moveTo(@NonNull File file, @NonNull File dir) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        final File target = new File(dir, file.getName());
        return file.renameTo(target) ? target : null;
    }

    /** The file's content as Base64 text; IOException when it can't be read. */
    @NonNull
    public static String encode(@NonNull File file) throws java.io.IOException {
        final byte[] data = readFile(file.getAbsolutePath());
        if (data == null) {
            throw new java.io.IOException("can't read " + file);
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
