/*
 * Turns any view-model failure into an error notice with a fixed localized text and sends it to
 * the notice channel.
 */
package ru.evtatia.sdk.auth.waitConfirm.presentation

import android.content.Context
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.Notice

internal class ShowNoticeLambda(private val events: Channel<Notice>, private val context: Context) {
    suspend operator fun invoke(error: Throwable) {
        // The error argument is never read, so every failure shows the same string.
        val noticeText = context.getString(AuthStrings.notice)
        // This suspends until the channel accepts the notice.
        events.send(Notice.error(noticeText))
    }
}
