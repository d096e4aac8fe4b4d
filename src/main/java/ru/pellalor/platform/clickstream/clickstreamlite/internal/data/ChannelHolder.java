/*
 * Holds one coroutine Channel, fixed at construction and never reassigned.
 */
package ru.pellalor.platform.clickstream.clickstreamlite.internal.data;

import kotlinx.coroutines.channels.Channel;

public final class ChannelHolder {

    public final Channel channel;

    public ChannelHolder(Channel channel) {
        this.channel = channel;
    }
}
