package com.huawei.hms.support.api.opendevice;

/** Stand-in for Huawei Mobile Services: the open device id answer. */
public class OdidResult {
    private final String id;

    public OdidResult(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
