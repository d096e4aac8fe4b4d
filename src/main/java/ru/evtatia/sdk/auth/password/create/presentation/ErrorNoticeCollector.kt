/*
 * Reports a failure by sending a generic error notice, with its text taken from a string resource,
 * into the notice channel.
 */
package ru.evtatia.sdk.auth.password.create.presentation

import android.content.Context
import kotlinx.coroutines.channels.SendChannel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.Notice

internal class ErrorNoticeCollector(private val notices: SendChannel<Notice>, private val context: Context) {
    suspend fun collect(e: Throwable) {
        notices.send(Notice.error(context.getString(AuthStrings.notice)))
    }
}
