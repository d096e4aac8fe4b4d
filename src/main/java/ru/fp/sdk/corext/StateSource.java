package ru.fp.sdk.corext;

/** The scope the SDK parts start their work in; LaunchScope is the one that launches it. */
public interface StateSource {
}
