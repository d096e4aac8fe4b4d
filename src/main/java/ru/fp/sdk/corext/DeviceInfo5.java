package ru.fp.sdk.corext;

/** The device-info source a cache key was taken from. */
public interface DeviceInfo5 {
}
