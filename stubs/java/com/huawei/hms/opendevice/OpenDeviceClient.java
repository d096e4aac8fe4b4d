package com.huawei.hms.opendevice;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.opendevice.OdidResult;

/** Stand-in for Huawei Mobile Services: the client that hands out the open device id. */
public interface OpenDeviceClient {
    Task<OdidResult> getOdid();
}
