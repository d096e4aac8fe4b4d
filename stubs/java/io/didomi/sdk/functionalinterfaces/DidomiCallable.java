package io.didomi.sdk.functionalinterfaces;

/**
 * Stand-in (see io.didomi.sdk.Didomi): work to run once the SDK is ready.
 */
public interface DidomiCallable {
    void call() throws Exception;
}
