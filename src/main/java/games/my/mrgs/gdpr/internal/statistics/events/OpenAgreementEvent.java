/*
 * Event tagged with the open action; its builder starts from an empty open event, and the action
 * constant stays private here.
 */
package games.my.mrgs.gdpr.internal.statistics.events;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class OpenAgreementEvent extends Event {

    private static final String ACTION = "mrgsgdprOpen";

    private OpenAgreementEvent() {
        super(ACTION);
    }

    @NonNull
    public static Builder builder() {
        return new Builder(new OpenAgreementEvent());
    }

}
