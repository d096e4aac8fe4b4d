/*
 * Turns any throwable into an error notice on a channel. The text is the same localized error
 * string whatever the throwable is. The send may suspend until a receiver is ready.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation

import android.content.Context
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.Notice

class NoticeSendLambda(private val channel: Channel<Notice>, private val context: Context) {
    suspend operator fun invoke(throwable: Throwable) {
        channel.send(Notice.error(context.getString(AuthStrings.errorNotice)))
    }
}
