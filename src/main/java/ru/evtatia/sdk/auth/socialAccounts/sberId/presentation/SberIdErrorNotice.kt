/*
 * Turns any failure into one error notice with the localized Sber ID error text and queues it on
 * the notice channel.
 */
package ru.evtatia.sdk.auth.socialAccounts.sberId.presentation

import android.content.Context
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.Notice

private class SberIdErrorNotice(
    private val context: Context,
    private val notices: Channel<Notice>
) {

    suspend operator fun invoke(throwable: Throwable) {
        // The throwable is not read, so every failure yields the same text.
        notices.send(Notice.error(context.getString(AuthStrings.sberIdError)))
    }
}
