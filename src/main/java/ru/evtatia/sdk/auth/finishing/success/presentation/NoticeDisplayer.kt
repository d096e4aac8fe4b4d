/*
 * Shows a given notice through the notice service this was built with, letting the notice do the
 * showing itself.
 */
package ru.evtatia.sdk.auth.finishing.success.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

internal class NoticeDisplayer(private val noticeService: NoticeService) {

    suspend fun display(notice: Notice) {
        notice.show(noticeService)
    }
}
