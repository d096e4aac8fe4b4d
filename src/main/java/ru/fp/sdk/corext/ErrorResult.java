package ru.fp.sdk.corext;

import ru.fp.sdk.corext.global.ErrorInfo;

/** A server error answer (status 500 to 505). */
public final class ErrorResult implements Payload {
    public final ErrorInfo error;

    public ErrorResult(ErrorInfo error) {
        this.error = error;
    }
}
