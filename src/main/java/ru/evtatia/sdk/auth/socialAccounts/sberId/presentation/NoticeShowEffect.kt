package ru.evtatia.sdk.auth.socialAccounts.sberId.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

/**
 * Shows each received notice through the given service.
 */
internal class NoticeShowEffect(
    private val service: NoticeService,
) {

    /**
     * Display is left entirely to the notice; this adds no queuing or filtering.
     */
    suspend operator fun invoke(notice: Notice) {
        notice.show(service)
    }
}
