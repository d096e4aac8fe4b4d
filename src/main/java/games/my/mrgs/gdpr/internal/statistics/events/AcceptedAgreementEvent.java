/*
 * Event with the accept action; the copy builder rebuilds one from any event, such as one loaded
 * from storage, and keeps its parameters.
 */
package games.my.mrgs.gdpr.internal.statistics.events;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AcceptedAgreementEvent extends Event {

    public static final String ACTION = "mrgsgdpr";

    private AcceptedAgreementEvent() {
        super(ACTION);
    }

    @NonNull
    public static Builder builder() {
        return new Builder(new AcceptedAgreementEvent());
    }

    /**
     * this() sets the action first; putAll then copies the source's get, post and header params
     * over it.
     */
    private AcceptedAgreementEvent(@NonNull Event event) {
        this();
        getGetParams().putAll(event.getGetParams());
        getPostParams().putAll(event.getPostParams());
        getHeaderParams().putAll(event.getHeaderParams());
    }

    @NonNull
    public static Builder builder(@NonNull Event event) {
        return new Builder(new AcceptedAgreementEvent(event));
    }

}
