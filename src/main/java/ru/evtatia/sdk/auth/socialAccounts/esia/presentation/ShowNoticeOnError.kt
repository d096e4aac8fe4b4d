/*
 * Turns any thrown error into one generic localized error notice and sends it to the shared
 * channel. The error itself is not read, so every failure gets the same text.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.presentation

import android.content.Context
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.Notice

internal class ShowNoticeOnError(
    private val channel: Channel<Notice>,
    private val context: Context
) {
    suspend operator fun invoke(error: Throwable) {
        channel.send(
            Notice.error(context.getString(AuthStrings.errorNotice))
        )
    }
}
