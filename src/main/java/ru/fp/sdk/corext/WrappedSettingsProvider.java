/*
 * A Payload that holds only the ErrorInfo describing the failed answer.
 */
package ru.fp.sdk.corext;

import ru.fp.sdk.corext.global.ErrorInfo;

/** Any other non-200 answer. */
public final class WrappedSettingsProvider implements Payload {
    public final ErrorInfo error;

    public WrappedSettingsProvider(ErrorInfo error) {
        this.error = error;
    }
}
