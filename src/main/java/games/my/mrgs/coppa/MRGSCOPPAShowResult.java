package games.my.mrgs.coppa;

import androidx.annotation.NonNull;

/**
 * Outcome of a COPPA flow that ended without an error: why the flow was finished or not shown.
 */
public interface MRGSCOPPAShowResult {

    int getCode();

    @NonNull
    String getDescription();

    @NonNull
    Reason getResultReason();

    /**
     * ResultHandler carries a reason across by its ordinal, so the order is fixed.
     */
    enum Reason {
        UNKNOWN(0, "Unknown"),
        USER_OVERAGED(1, "User confirmed the age of consent"),
        NO_AGREEMENT_UPDATES(2, "Parent's consent already received, no agreement updates"),
        AGREEMENT_ACCEPTED(3, "Agreement accepted"),
        OUTSIDE_SCOPE_COPPA(4, "User is outside the scope of COPPA");

        public final int code;
        @NonNull
        public final String description;

        Reason(int code, @NonNull String description) {
            this.code = code;
            this.description = description;
        }
    }
}
