/*
 * Holds a value pair of two ints, with equality and hashing over both fields. toString returns a
 * fresh random UUID on every call, not the field values.
 */
package ru.fp.sdk.corext;

import java.util.UUID;

public final class IntPair {
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IntPair)) {
            return false;
        }
        IntPair other = (IntPair) obj;
        if (first != other.first) {
            return false;
        }
        return second == other.second;
    }

    @Override
    public final int hashCode() {
        // The hash is first times 31 plus second; for example, (2, 5) gives 2*31 + 5 = 67.
        int hashCode = Integer.hashCode(first) * 31;
        return Integer.hashCode(second) + hashCode;
    }

    @Override
    public final String toString() {
        return UUID.randomUUID().toString();
    }
}
