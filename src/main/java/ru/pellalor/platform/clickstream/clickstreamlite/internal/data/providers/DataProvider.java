package ru.pellalor.platform.clickstream.clickstreamlite.internal.data.providers;

/** The clickstream component that ClickstreamFactory creates lazily. */
public class DataProvider {
}
