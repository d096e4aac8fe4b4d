package com.huawei.hms.api;

import android.content.Context;

/**
 * Stand-in for Huawei Mobile Services (a device host that is not rebuilt): this machine has none,
 * so every check answers SERVICE_MISSING.
 */
public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
