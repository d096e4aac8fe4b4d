package ru.pellalor.platform.clickstream.clickstreamlite.internal.data.providers.helpers;

/** Helper slot of ClickstreamFactory; nothing sets it yet. */
public class ProviderHelper {
}
