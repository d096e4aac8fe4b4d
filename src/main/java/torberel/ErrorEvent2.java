package torberel;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.RequestBuilder;

/**
 * The checkIntegration request. Modules may add their own values before it is sent.
 */
public final class ErrorEvent2 extends RequestBuilder {

    private ErrorEvent2() {
        getParams.put("action", "checkIntegration");
        sendingParams.put("SEND_NOW", true);
    }

    @NonNull
    public static ErrorEvent2 create(@NonNull String platform) {
        final ErrorEvent2 event = new ErrorEvent2();
        event.put("platform", platform);
        return event;
    }

    public void put(@NonNull String key, Object value) {
        postParams.put(key, value);
    }
}
