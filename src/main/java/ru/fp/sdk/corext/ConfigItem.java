/*
 * Contract for configuration entries that each report a name.
 */
package ru.fp.sdk.corext;

public interface ConfigItem {
    String getName();
}
