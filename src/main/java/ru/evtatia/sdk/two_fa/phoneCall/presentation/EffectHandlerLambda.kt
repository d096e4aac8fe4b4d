/*
 * Routes each phone-call effect to the screen: a confirmed call runs the completion callback, and
 * a session switch passes the next session type on. A failure is turned into a message and queued
 * as an error notice.
 */
package ru.evtatia.sdk.two_fa.phoneCall.presentation

import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall
import ru.evtatia.sdk.two_fa.utils.FailureMessageMapper

internal class EffectHandlerLambda(
    private val onShowCompleted: () -> Unit,
    private val onOpenSession: (session: Any?) -> Unit,
    private val noticeChannel: Channel<Notice>,
    private val failureMapper: FailureMessageMapper
) : suspend (PhoneCall.Effect) -> Unit {

    override suspend operator fun invoke(effect: PhoneCall.Effect) {
        when (effect) {
            is PhoneCall.Effect.ConfirmPhoneCallSuccess -> onShowCompleted()
            is PhoneCall.Effect.OpenNextAvailableSession -> onOpenSession(effect.sessionType)
            is PhoneCall.Effect.ShowFailure -> noticeChannel.send(Notice.error(failureMapper.messageFor(effect.failure, null)))
        }
    }
}
