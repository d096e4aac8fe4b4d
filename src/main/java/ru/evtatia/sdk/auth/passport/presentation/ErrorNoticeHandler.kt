/*
 * Turns any throwable into the generic error notice: the throwable's details are ignored and the
 * default error text is sent on the effects channel.
 */
package ru.evtatia.sdk.auth.passport.presentation

import android.content.Context
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.Notice

internal class ErrorNoticeHandler(
    private val effects: Channel<Notice>,
    private val context: Context,
) {
    suspend fun handle(throwable: Throwable) {
        effects.send(Notice.error(context.getString(AuthStrings.defaultErrorText)))
    }
}
