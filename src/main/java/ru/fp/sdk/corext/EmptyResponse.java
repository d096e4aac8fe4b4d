package ru.fp.sdk.corext;

/** A 200 response that carried no body. */
public final class EmptyResponse implements Payload {
}
