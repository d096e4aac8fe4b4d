/*
 * Declares a logging contract: append text, turn sending on or off, fetch the first completed log
 * file, and delete a log file by name.
 */
package games.my.mrgs.internal.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.io.File;

/**
 * Allows logging issues for further consideration.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface MRGSLogger {

    boolean deleteLogFile(@NonNull String file);

    @Nullable
    File getFirstCompletedLog();

    void log(String text);

    void setSendingEnabled(boolean enabled);

}
