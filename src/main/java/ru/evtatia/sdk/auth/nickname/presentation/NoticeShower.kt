/*
 * Callable wrapper that displays a notice by letting it show itself through the given
 * NoticeService.
 */
package ru.evtatia.sdk.auth.nickname.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

internal class NoticeShower(private val noticeService: NoticeService) {

    suspend operator fun invoke(notice: Notice) {
        notice.show(noticeService)
    }
}
