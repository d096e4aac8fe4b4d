/*
 * Posts one generic error notice to the notice channel; the passed error is not read, so every
 * failure shows the same default text.
 */
package ru.evtatia.sdk.auth.email.enter.presentation

import android.content.Context
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.Notice

@Suppress("FunctionNaming")
class ShowErrorNoticeEffect(
    private val channel: Channel<Notice>,
    private val context: Context,
) {
    suspend operator fun invoke(error: Throwable) {
        channel.send(Notice.error(context.getString(AuthStrings.auth_default_error)))
    }
}
