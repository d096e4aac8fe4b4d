/*
 * Declares the calls a push backend supports: registration, callbacks, activation and permission
 * results.
 */
package com.evriren.notifications.impl;

public interface PushNotification_impl_base {
    boolean register(long callback);
    void setNotificationAvailabilityCallback(long callback);
    void onActivate();
    void onPermissionGranted(boolean isGranted);
}
