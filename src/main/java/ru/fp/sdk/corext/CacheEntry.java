/*
 * Read-only view of a keyed string value with timestamp and expiry check.
 */
package ru.fp.sdk.corext;

public interface CacheEntry {
    String getKey();

    String getValue();

    long getTimestamp();

    boolean isExpired();
}
