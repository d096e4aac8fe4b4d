/*
 * Adds no members, giving the phone-confirm callbacks a second, separate type.
 */
package ru.evtatia.sdk.auth.phone.confirm.impl;

public interface PhoneConfirmRouter extends PhoneConfirmCallbacks {
}
