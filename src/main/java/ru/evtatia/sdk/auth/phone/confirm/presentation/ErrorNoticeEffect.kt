/*
 * Shows a generic error notice. The exception passed to show is not inspected, so every failure
 * sends the same localized text to the notice channel.
 */
package ru.evtatia.sdk.auth.phone.confirm.presentation

import android.content.Context
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.Notice

internal class ErrorNoticeEffect(
    private val channel: Channel<Notice>,
    private val context: Context,
) {
    suspend fun show(e: Throwable) {
        val message = context.getString(AuthStrings.errorNoticeText)
        val notice = Notice.error(message)
        channel.send(notice)
    }
}
