/*
 * Shows a notice by letting it render itself through the given NoticeService; this class adds no
 * logic of its own.
 */
package ru.evtatia.sdk.auth.email.enter.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

@Suppress("FunctionNaming")
class ShowNoticeEffect(
    private val noticeService: NoticeService,
) {
    suspend operator fun invoke(notice: Notice) {
        notice.show(noticeService)
    }
}
