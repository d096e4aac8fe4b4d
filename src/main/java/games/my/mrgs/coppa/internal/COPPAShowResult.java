/*
 * Immutable result that reports a show-flow outcome, with the code and description both taken from
 * the single Reason it wraps.
 */
package games.my.mrgs.coppa.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.coppa.MRGSCOPPAShowResult;

/**
 * Internal implementation.
 * @see MRGSCOPPAShowResult
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class COPPAShowResult implements MRGSCOPPAShowResult {

    private final Reason reason;

    /**
     * The reason is stored as given; code and description are read from it on each call.
     */
    public COPPAShowResult(@NonNull Reason reason) {
        this.reason = reason;
    }

    @Override
    public int getCode() {
        return reason.code;
    }

    @NonNull
    @Override
    public String getDescription() {
        return reason.description;
    }

    @NonNull
    @Override
    public Reason getResultReason() {
        return reason;
    }
}
