/*
 * ActionFilter preloaded with sixteen system broadcast actions covering time and time zone
 * changes, boot, the package lifecycle, battery and power, and shutdown.
 */
package app.cellular;

public final class SystemBroadcastFilter extends ActionFilter {
    public SystemBroadcastFilter() {
        // TIME_TICK is sent once a minute and reaches only receivers registered at runtime.
        addAction("android.intent.action.TIME_TICK");
        addAction("android.intent.action.TIME_SET");
        addAction("android.intent.action.TIMEZONE_CHANGED");
        addAction("android.intent.action.BOOT_COMPLETED");
        addAction("android.intent.action.PACKAGE_ADDED");
        addAction("android.intent.action.PACKAGE_CHANGED");
        addAction("android.intent.action.PACKAGE_REMOVED");
        addAction("android.intent.action.PACKAGE_RESTARTED");
        addAction("android.intent.action.PACKAGE_DATA_CLEARED");
        addAction("android.intent.action.PACKAGES_SUSPENDED");
        addAction("android.intent.action.PACKAGES_UNSUSPENDED");
        addAction("android.intent.action.UID_REMOVED");
        addAction("android.intent.action.BATTERY_CHANGED");
        addAction("android.intent.action.ACTION_POWER_CONNECTED");
        addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
        addAction("android.intent.action.ACTION_SHUTDOWN");
    }
}
