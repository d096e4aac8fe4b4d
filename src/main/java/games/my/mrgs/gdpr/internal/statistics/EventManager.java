/*
 * Contract for reporting when an agreement is opened or accepted, and for resending events that
 * were saved while still unsent.
 */
package games.my.mrgs.gdpr.internal.statistics;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface EventManager {

    void sendAcceptAgreementEvent(@NonNull String appId, int agreementVersion, @NonNull String country, boolean sendEmail);
    void resendUnsentEvents();
    void sendOpenAgreementEvent(@NonNull String appId, int agreementVersion);

}
