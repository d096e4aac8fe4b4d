/*
 * Posts an error notice onto the shared notice channel, with its text loaded from the
 * AuthStrings.notice resource.
 */
package ru.evtatia.sdk.auth.finishing.success.presentation

import android.content.Context
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.Notice

internal class NoticeShower(
    private val channel: Channel<Notice>,
    private val context: Context
) {

    suspend fun show(e: Throwable) {
        // send suspends while the channel has no room, so the caller waits until the notice is
        // accepted.
        channel.send(
            Notice.error(context.getString(AuthStrings.notice))
        )
    }
}
