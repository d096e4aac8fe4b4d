/*
 * Shows a notice through the notice service, suspending for as long as Notice.show does.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

class NoticeShowLambda(private val noticeService: NoticeService) {
    suspend operator fun invoke(notice: Notice) {
        notice.show(noticeService)
    }
}
