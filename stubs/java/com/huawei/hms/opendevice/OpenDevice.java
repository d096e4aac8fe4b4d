package com.huawei.hms.opendevice;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.opendevice.OdidResult;

/**
 * Stand-in for Huawei Mobile Services' open device id (ODID): there are no Huawei services here,
 * so the id task ends failed.
 */
public final class OpenDevice {

    private OpenDevice() {
    }

    public static OpenDeviceClient getOpenDeviceClient(Context context) {
        return new OpenDeviceClient() {
            @Override
            public Task<OdidResult> getOdid() {
                return Task.failed(new IllegalStateException("Huawei Mobile Services are not available"));
            }
        };
    }
}
