package ru.fp.sdk.corext;

/** The owner of the host's activity state that the start-up parts are handed. */
public interface ActivityOwner {
}
