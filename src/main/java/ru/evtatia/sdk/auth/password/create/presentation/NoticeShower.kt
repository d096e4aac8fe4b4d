/*
 * Displays a notice by letting the notice show itself through the given notice service.
 */
package ru.evtatia.sdk.auth.password.create.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

internal class NoticeShower(private val noticeService: NoticeService) {
    fun show(notice: Notice) {
        notice.show(noticeService)
    }
}
