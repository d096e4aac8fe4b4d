/*
 * Sends an error Notice built from the localized auth error text into a channel, from which it can
 * be displayed.
 */
package ru.evtatia.sdk.auth.loading.presentation

import android.content.Context
import kotlinx.coroutines.channels.SendChannel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.Notice

internal class ShowErrorNotice(
    private val channel: SendChannel<Notice>,
    private val context: Context
) {
    /**
     * Suspends until the channel accepts the notice.
     */
    suspend fun show() {
        channel.send(Notice.error(context.getString(AuthStrings.errorNoticeText)))
    }
}
