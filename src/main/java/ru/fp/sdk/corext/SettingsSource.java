/*
 * Declares SettingsSource as a ReceiverLifecycle subtype that adds no members of its own.
 */
package ru.fp.sdk.corext;

public interface SettingsSource extends ReceiverLifecycle {
}
