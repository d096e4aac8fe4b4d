/*
 * Shows a notice by passing the held NoticeService to the notice itself, which performs the
 * display.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

internal class NoticeShower(
    private val noticeService: NoticeService
) {
    fun show(notice: Notice) {
        notice.show(noticeService)
    }
}
