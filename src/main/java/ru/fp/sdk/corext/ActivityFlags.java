/*
 * Immutable flag pair: the no-argument constructor means no argument was given, the other records
 * a given boolean argument.
 */
package ru.fp.sdk.corext;

public final class ActivityFlags {
    public final boolean hasArgument;

    public final boolean argumentGiven;

    public ActivityFlags(boolean hasArgument) {
        this.hasArgument = hasArgument;
        this.argumentGiven = true;
    }

    public ActivityFlags() {
        this.hasArgument = false;
        this.argumentGiven = false;
    }
}
