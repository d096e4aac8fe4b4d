/*
 * Holds a status and the check's report text as an immutable MRGSTorbeRelResult.
 */
package torberel;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSTorbeRelResult;

/**
 * The integration check result handed to the caller.
 */
public final class TorbeRelResult implements MRGSTorbeRelResult {

    @NonNull
    private final Status status;
    @NonNull
    private final String checkResult;

    private TorbeRelResult(@NonNull Status status, @NonNull String checkResult) {
        this.status = status;
        this.checkResult = checkResult;
    }

    /**
     * It returns the interface type, so callers see only MRGSTorbeRelResult. The private
     * constructor makes this factory the only way to create one, and it stores both arguments
     * without checking them.
     */
    @NonNull
    public static MRGSTorbeRelResult create(@NonNull Status status, @NonNull String checkResult) {
        return new TorbeRelResult(status, checkResult);
    }

    @NonNull
    @Override
    public Status getStatus() {
        return status;
    }

    @NonNull
    @Override
    public String getCheckResult() {
        return checkResult;
    }
}
