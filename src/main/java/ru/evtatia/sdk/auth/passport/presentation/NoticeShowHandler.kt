/*
 * Shows a notice by passing the notice service to the notice's own show method.
 */
package ru.evtatia.sdk.auth.passport.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

internal class NoticeShowHandler(
    private val noticeService: NoticeService,
) {
    suspend fun handle(notice: Notice) {
        notice.show(noticeService)
    }
}
