/*
 * Maps each one-shot effect of the email confirmation flow to a UI reaction: success runs the
 * finish callback, a failure becomes an error notice queued on the channel, and help navigation is
 * requested with the EMAIL session type.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui

import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm
import ru.evtatia.sdk.two_fa.utils.FailureMessageMapper

internal class EffectHandler(
    val onFinish: () -> Unit,
    val noticeChannel: Channel<Notice>,
    val failureMapper: FailureMessageMapper,
    val onNavigateToHelp: (SessionType) -> Unit
) {
    suspend fun handle(effect: EmailConfirm.Effect) {
        when (effect) {
            is EmailConfirm.Effect.FinishWithSuccess -> onFinish()
            is EmailConfirm.Effect.ShowFailure -> {
                // Notice built from the mapped failure message, other parameters left at their defaults
                val notice = Notice.error(failureMapper.messageFor(effect.failure, null))
                // Channel.send suspends while the channel has no room, so handle must be called
                // from a coroutine.
                noticeChannel.send(notice)
            }
            is EmailConfirm.Effect.NavigateToHelp -> onNavigateToHelp(SessionType.EMAIL)
        }
    }
}
