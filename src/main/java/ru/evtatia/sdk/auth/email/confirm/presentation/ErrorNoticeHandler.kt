/*
 * Turns any failure into one error notice with the shared error message string and sends it on the
 * channel, suspending if needed.
 */
package ru.evtatia.sdk.auth.email.confirm.presentation

import android.content.Context
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.Notice

internal class ErrorNoticeHandler(
    private val events: Channel<Notice>,
    private val context: Context
) {

    suspend fun handle(throwable: Throwable) {
        events.send(Notice.error(context.getString(AuthStrings.errorMessage)))
    }
}
