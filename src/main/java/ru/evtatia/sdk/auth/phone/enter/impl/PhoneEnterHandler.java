/*
 * Adds no members to the phone-entry callbacks it extends.
 */
package ru.evtatia.sdk.auth.phone.enter.impl;

public interface PhoneEnterHandler extends PhoneEnterCallbacks {
}
