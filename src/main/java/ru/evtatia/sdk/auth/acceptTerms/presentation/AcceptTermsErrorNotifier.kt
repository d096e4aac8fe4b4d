package ru.evtatia.sdk.auth.acceptTerms.presentation

import android.content.Context
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.Notice

/**
 * Shares the notice channel with the effect handler, so both error paths reach one screen.
 */
internal class AcceptTermsErrorNotifier(
    private val channel: Channel<Notice>,
    private val context: Context
) {
    // The exception itself is not shown; a generic error notice is sent instead.
    suspend fun notify(e: Throwable) {
        channel.send(Notice.error(context.getString(AuthStrings.defaultErrorMessage)))
    }
}
