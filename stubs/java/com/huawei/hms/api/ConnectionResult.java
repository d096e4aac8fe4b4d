package com.huawei.hms.api;

/** Stand-in for Huawei Mobile Services: the result codes that the checks return. */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
