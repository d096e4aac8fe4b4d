/*
 * Dismisses a given notice by passing the injected NoticeService to the notice's own dismiss
 * method.
 */
package ru.evtatia.sdk.auth.password.enter.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

internal class NoticeDismisser(private val noticeService: NoticeService) {
    fun dismiss(notice: Notice) {
        notice.dismiss(noticeService)
    }
}
