/*
 * Carries out entry-point effects on the UI side: a failure becomes an error Notice whose text
 * comes from the mapper and is sent to the notice channel, while navigation passes the session
 * options to the given callback.
 */
package ru.evtatia.sdk.two_fa.entryPoint.presentation.ui

import kotlinx.coroutines.channels.SendChannel
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.two_fa.domain.AuthContext
import ru.evtatia.sdk.two_fa.entryPoint.EntryPoint
import ru.evtatia.sdk.two_fa.utils.FailureMessageMapper

internal class EffectHandler(
    private val noticeChannel: SendChannel<Notice>,
    private val failureMessageMapper: FailureMessageMapper,
    private val onNavigateToConfirmation: (
        availableSessionOptions: Set<AuthContext.Response.SessionOption>
    ) -> Unit
) {

    suspend fun handle(effect: EntryPoint.Effect) {
        when (effect) {
            is EntryPoint.Effect.ShowFailure -> {
                val notice = Notice.error(failureMessageMapper.messageFor(effect.failure, null))
                // send suspends while the channel cannot take the notice, so handle may wait here.
                noticeChannel.send(notice)
            }
            is EntryPoint.Effect.NavigateToConfirmation -> {
                onNavigateToConfirmation.invoke(effect.availableSessionOptions)
            }
        }
    }
}
