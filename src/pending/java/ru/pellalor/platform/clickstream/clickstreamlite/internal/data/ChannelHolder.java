package ru.pellalor.platform.clickstream.clickstreamlite.internal.data;

import kotlinx.coroutines.channels.k_2;

/**
 * Holds one channel fixed at construction; the field is final.
 */
public final class ChannelHolder {

    public final k_2 channel;

    public ChannelHolder(k_2 channel) {
        this.channel = channel;
    }
}
