package io.didomi.sdk.events;

/**
 * Stand-in for the consent SDK's error event (see io.didomi.sdk.Didomi).
 */
public class ErrorEvent {
    private final String errorMessage;

    public ErrorEvent(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
