/*
 * Immutable boolean holder whose equality and hash depend only on enabled.
 */
package ru.fp.sdk.corext;

import java.util.UUID;

public final class UuidFlag {

    public final boolean enabled;

    public UuidFlag(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof UuidFlag)) return false;
        UuidFlag that = (UuidFlag) other;
        return this.enabled == that.enabled;
    }

    @Override
    public final int hashCode() {
        return enabled ? 1 : 0;
    }

    /**
     * Ignores enabled and returns a new random UUID on each call, so two calls differ even on one
     * instance.
     */
    @Override
    public final String toString() {
        return UUID.randomUUID().toString();
    }
}
