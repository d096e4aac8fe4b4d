package ru.fp.sdk.corext;

/** The two values read from a successful response; second may be null. */
public final class TokenPair implements Payload {
    public final String first;
    public final String second;

    public TokenPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
