package ru.evtatia.sdk.auth.oauth.notFound.presentation

import android.content.Context
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.Notice

/**
 * Posts error notices to the channel, using one fixed text for every error, null included.
 */
internal class ErrorNoticeHandler(
    private val channel: Channel<Notice>,
    private val context: Context,
) {

    // The error itself is ignored; a generic message is shown instead
    suspend fun handle(
        error: Throwable?
    ) {
        val errorMessage = context.getString(AuthStrings.errorMessage)
        // Send may suspend until the channel can accept the notice.
        channel.send(Notice.error(errorMessage))
    }
}
