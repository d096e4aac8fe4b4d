/*
 * Reports any throwable as one generic error notice on the channel. The throwable itself is
 * ignored, and send suspends while the channel's buffer is full.
 */
package ru.evtatia.sdk.auth.nickname.presentation

import android.content.Context
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.Notice

internal class ShowErrorNotice(
    private val channel: Channel<Notice>,
    private val context: Context
) {
    suspend operator fun invoke(error: Throwable) {
        val notice = Notice.error(context.getString(AuthStrings.exceptionNoticeText))
        channel.send(notice)
    }
}
