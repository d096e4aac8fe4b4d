/*
 * Defines public tracker event name constants and two deprecated event types built on
 * MRGSTrackerEvent. CustomEvent posts to a fixed custom endpoint with a guaranteed non-empty event
 * name. ComposableEvent lets the caller choose both the endpoint and the parameters.
 */
package games.my.mrgs.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.utils.MRGSStringUtils;

import java.util.Map;

public final class MRGSTrackerEvents {

    public static final String AGREEMENT_ACCEPTED = "mrgs_agreement_accepted";

    public static final String CHAT_MESSAGE = "mrgs_chat_message";

    @Deprecated
    public static class CustomEvent extends MRGSTrackerEvent {

        private static final String DEFAULT_EVENT_NAME = "not_set";
        private static final String DEFAULT_ENDPOINT = "/event/custom/add/";
        private static final String PARAM_EVENT_NAME = "eventName";

        private final String eventName;

        public CustomEvent(@NonNull String eventName) {
            super(DEFAULT_ENDPOINT);
            // An empty name, or one that MRGSStringUtils.isNotEmpty rejects, is replaced by
            // "not_set", so eventName is always a usable string.
            this.eventName = MRGSStringUtils.isNotEmpty(eventName) ? eventName : DEFAULT_EVENT_NAME;
        }

        @NonNull
        public String getEventName() {
            return eventName;
        }

        @Override
        public Map<String, Object> getEventParams() {
            Map<String, Object> result = super.getEventParams();
            // Adds the name on top of whatever the base class returns, overwriting any base entry
            // stored under eventName.
            TrackerUtils.putIfNotNull(result, PARAM_EVENT_NAME, eventName);
            return result;
        }
    }

    @Deprecated
    public static class ComposableEvent extends MRGSTrackerEvent {

        /**
         * Endpoint and parameters are passed unchanged to the base class, with no defaults added
         * here.
         */
        public ComposableEvent(@NonNull String endpoint, @Nullable Map<String, Object> params) {
            super(endpoint, params);
        }

        public String getEndpoint() {
            return super.endpoint;
        }
    }

}
