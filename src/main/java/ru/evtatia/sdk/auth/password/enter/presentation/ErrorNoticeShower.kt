/*
 * Sends an error notice with a fixed localized text to the shared notice channel.
 */
package ru.evtatia.sdk.auth.password.enter.presentation

import android.content.Context
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.Notice

internal class ErrorNoticeShower(
    private val noticeSink: Channel<Notice>,
    private val context: Context
) {
    /**
     * The given throwable is not read, so every call sends the same AuthStrings.notice text, and
     * send suspends while the channel cannot take it.
     */
    suspend fun show(message: Throwable) {
        noticeSink.send(
            Notice.error(context.getString(AuthStrings.notice))
        )
    }
}
