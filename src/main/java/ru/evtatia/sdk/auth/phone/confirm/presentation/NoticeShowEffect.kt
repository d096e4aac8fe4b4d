/*
 * Displays a notice at once through the injected NoticeService by letting the notice show itself.
 */
package ru.evtatia.sdk.auth.phone.confirm.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

class NoticeShowEffect(
    private val noticeService: NoticeService
) {
    fun show(notice: Notice) = notice.show(noticeService)
}
