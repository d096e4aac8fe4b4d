package ru.evtatia.sdk.auth.select.presentation

import android.content.Context
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.Notice

/**
 * Sends an error notice to the channel.
 */
internal class ErrorNoticeSender(
    private val channel: Channel<Notice>,
    private val context: Context
) {

    /**
     * Launch notice sending.
     */
    suspend fun send(error: Throwable) {
        // Suspends until the channel accepts the notice, so a full channel delays the caller.
        channel.send(Notice.error(context.getString(AuthStrings.notice)))
    }
}
