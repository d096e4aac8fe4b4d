/*
 * Sends a localized login error notice for any throwable it is given.
 */
package ru.evtatia.sdk.auth.login.presentation

import android.content.Context

import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.Notice

internal class NoticeSender(
    private val notices: kotlinx.coroutines.channels.a_2<Notice>,
    private val context: Context
) {

    /**
     * The throwable is never read, so every failure produces the same message.
     */
    suspend operator fun invoke(throwable: Throwable) {
        val message = context.getString(AuthStrings.loginErrorNotice)
        notices.send(Notice.error(message))
    }
}
