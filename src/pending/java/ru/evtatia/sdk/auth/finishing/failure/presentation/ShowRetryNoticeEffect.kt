/*
 * Turns any Throwable into one error notice built from ym_repeat_later and sends it to the shared
 * channel, ignoring the exception's type and message.
 */
package ru.evtatia.sdk.auth.finishing.failure.presentation

import android.content.Context

import kotlinx.coroutines.channels.Channel

import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.guiCompose.views.notice.Notice

internal class ShowRetryNoticeEffect(
    private val eventChannel: Channel<Notice>,
    private val context: Context
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(value: Throwable) {
        eventChannel.send(
            Notice.error(context.getString(R.string.ym_repeat_later))
        )
    }
}
