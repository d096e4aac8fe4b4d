package games.my.mrgs;

import androidx.annotation.NonNull;

/**
 * Outcome of MRGService.checkIntegration: a status and the readable report.
 */
public interface MRGSTorbeRelResult {

    enum Status {
        PASSED,
        FAILED,
        DISABLED
    }

    @NonNull
    Status getStatus();

    @NonNull
    String getCheckResult();
}
