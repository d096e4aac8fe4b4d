/*
 * Config item keyed by an int, recording its creation time and a random UUID name. Equality and
 * hash depend only on key, so two tokens with the same key are equal despite differing names and
 * timestamps. toString returns a new UUID on each call, unlike getName.
 */
package ru.fp.sdk.corext;

import java.util.UUID;

public final class RandomToken implements ConfigItem {
    public final int key;
    public final long timestamp;
    public final String name;

    public RandomToken(int key) {
        this.key = key;
        timestamp = System.currentTimeMillis();
        name = UUID.randomUUID().toString();
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RandomToken)) {
            return false;
        }
        RandomToken other = (RandomToken) obj;
        return key == other.key;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(key);
    }

    @Override
    public final String toString() {
        return UUID.randomUUID().toString();
    }
}
