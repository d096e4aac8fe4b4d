package io.didomi.sdk.exceptions;

/**
 * Stand-in (see io.didomi.sdk.Didomi): thrown when the SDK is used before it is ready.
 */
public class DidomiNotReadyException extends Exception {
    public DidomiNotReadyException() {
        super("Didomi SDK is not ready");
    }
}
