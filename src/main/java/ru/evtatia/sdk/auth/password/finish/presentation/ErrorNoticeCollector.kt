/*
 * Reports a failure as one fixed error notice, sent into a channel that the screen reads.
 */
package ru.evtatia.sdk.auth.password.finish.presentation

import android.content.Context
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.Notice

internal class ErrorNoticeCollector(
    private val errors: Channel<Notice>,
    private val context: Context,
) {

    /**
     * Suspends until the channel accepts the notice, and every call sends the same text.
     */
    suspend fun label() {
        errors.send(Notice.error(context.getString(AuthStrings.notice)))
    }
}
