/*
 * Request data for one statistics event, split into get, post and header parameter maps, with the
 * action kept in the get map. Builder methods write straight into the wrapped event's maps, and
 * build returns that same instance. toJson nests the three maps under fixed keys and fromJson
 * reads them back, which lets events round-trip through storage.
 */
package games.my.mrgs.gdpr.internal.statistics.events;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.utils.MRGSJson;

import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Event {

    protected static final String GET_PARAM_ACTION = "action";
    protected static final String GET_PARAM_AGREEMENT_VERSION = "agreementVersion";
    protected static final String GET_PARAM_APP_ID = "appId";
    protected static final String GET_PARAM_APP_NAME = "appName";
    protected static final String GET_PARAM_APP_VERSION = "appVersion";
    protected static final String GET_PARAM_COUNTRY = "country";
    protected static final String GET_PARAM_DIALOG = "dialog";
    protected static final String GET_PARAM_HASH = "hash";
    protected static final String GET_PARAM_LANGUAGE = "language";
    protected static final String GET_PARAM_SEND_EMAIL = "sendEmail";
    protected static final String GET_PARAM_TIME = "time";

    protected static final String HEADER_PARAM_USER_AGENT = "User-Agent";

    /**
     * Top-level keys of the JSON form; fromJson reads the same keys back.
     */
    private static final String J_GET_PARAMS = "get_params";
    private static final String J_HEADER_PARAMS = "header_params";
    private static final String J_POST_PARAMS = "post_params";

    protected static final String POST_PARAM_IDFA = "idfa";
    protected static final String POST_PARAM_OPEN_UDID = "openUDID";

    /**
     * The getters return these final maps themselves, so callers such as the subclass copy
     * constructor change them in place.
     */
    private final MRGSMap getParams = new MRGSMap();
    private final MRGSMap postParams = new MRGSMap();
    private final MRGSMap headerParams = new MRGSMap();

    /**
     * Used only by fromJson, which takes the action from the JSON rather than setting one.
     */
    private Event() { }

    public Event(@NonNull String action) {
        getParams.addObject(GET_PARAM_ACTION, action);
    }

    @NonNull
    public String getAction() {
        // Returns an empty string when no action is stored, for example after fromJson on JSON
        // that has no get params section.
        return (String) getParams.get(GET_PARAM_ACTION, "");
    }

    @NonNull
    public MRGSMap getGetParams() {
        return getParams;
    }

    @NonNull
    public MRGSMap getHeaderParams() {
        return headerParams;
    }

    @NonNull
    public MRGSMap getPostParams() {
        return postParams;
    }

    @NonNull
    public String toJson() {
        // Each map is nested as an object under its own key, so one JSON string holds all three
        // sections.
        MRGSMap mrgsMap = new MRGSMap();
        mrgsMap.addObject(J_GET_PARAMS, getParams);
        mrgsMap.addObject(J_POST_PARAMS, postParams);
        mrgsMap.addObject(J_HEADER_PARAMS, headerParams);
        return mrgsMap.asJsonString();
    }

    @NonNull
    public static Event fromJson(@NonNull String json){
        Event event = new Event();
        MRGSMap mrgsMap = MRGSJson.mapWithString(json);
        if(mrgsMap == null){
            return event;
        }
        if (mrgsMap.containsKey(J_GET_PARAMS)) {
            // The raw Map cast relies on the section being a map, which is how toJson writes it.
            event.getParams.putAll((Map) mrgsMap.get(J_GET_PARAMS, new MRGSMap ()));
        }
        if (mrgsMap.containsKey(J_POST_PARAMS)) {
            event.postParams.putAll((Map) mrgsMap.get(J_POST_PARAMS, new MRGSMap ()));
        }
        if (mrgsMap.containsKey(J_HEADER_PARAMS)) {
            event.headerParams.putAll((Map) mrgsMap.get(J_HEADER_PARAMS, new MRGSMap ()));
        }

        return event;
    }

    @NonNull
    @Override
    public String toString() {
        return "Event{" +
                "getParams=" + getParams +
                ", postParams=" + postParams +
                ", headerParams=" + headerParams +
                '}';
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final class Builder {

        @NonNull
        private final Event event;

        /**
         * Wraps the given event rather than copying it, so the subclass type and action and any
         * copied params are kept.
         */
        public Builder(@NonNull Event event) {
            this.event = event;
        }

        @NonNull
        public Event build() {
            // Returns the wrapped instance itself, so with-methods called after build still change
            // the event.
            return event;
        }

        @NonNull
        public Builder withAgreementVersion(int agreementVersion) {
            event.getParams.addObject(GET_PARAM_AGREEMENT_VERSION, agreementVersion);
            return this;
        }

        @NonNull
        public Builder withAppId(@NonNull String appId) {
            event.getParams.addObject(GET_PARAM_APP_ID, appId);
            return this;
        }

        @NonNull
        public Builder withAppName(@NonNull String appName) {
            event.getParams.addObject(GET_PARAM_APP_NAME, appName);
            return this;
        }

        @NonNull
        public Builder withAppVersion(@NonNull String appVersion) {
            event.getParams.addObject(GET_PARAM_APP_VERSION, appVersion);
            return this;
        }

        @NonNull
        public Builder withCounty(@NonNull String country) {
            event.getParams.addObject(GET_PARAM_COUNTRY, country);
            return this;
        }

        @NonNull
        public Builder withDialog(int happend) {
            // Takes an int flag; GDPREventManager always passes 1.
            event.getParams.addObject(GET_PARAM_DIALOG, happend);
            return this;
        }

        @NonNull
        public Builder withHash(@NonNull String hash) {
            event.getParams.addObject(GET_PARAM_HASH, hash);
            return this;
        }

        @NonNull
        public Builder withIdfa(@NonNull String idfa) {
            // Device identifiers go into the post params, apart from the get params.
            event.postParams.addObject(POST_PARAM_IDFA, idfa);
            return this;
        }

        @NonNull
        public Builder withLanguage(@NonNull String langue) {
            event.getParams.addObject(GET_PARAM_LANGUAGE, langue);
            return this;
        }

        @NonNull
        public Builder withOpenUdid(@NonNull String openUdid) {
            event.postParams.addObject(POST_PARAM_OPEN_UDID, openUdid);
            return this;
        }

        @NonNull
        public Builder withSendEmail(int sendEmail) {
            // Stored as an int; GDPREventManager passes 1 or 0.
            event.getParams.addObject(GET_PARAM_SEND_EMAIL, sendEmail);
            return this;
        }

        @NonNull
        public Builder withTime(int timeUnix) {
            event.getParams.addObject(GET_PARAM_TIME, timeUnix);
            return this;
        }

        @NonNull
        public Builder withUserAgent(@NonNull String userAgent) {
            // The only header param; GDPREventManager sets it to the app bundle name or a
            // placeholder.
            event.headerParams.addObject(HEADER_PARAM_USER_AGENT, userAgent);
            return this;
        }
    }

}
