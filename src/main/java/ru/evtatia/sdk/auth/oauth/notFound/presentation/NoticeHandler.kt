/*
 * Shows each Notice by handing the injected NoticeService to the notice's own show method.
 */
package ru.evtatia.sdk.auth.oauth.notFound.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

internal class NoticeHandler(private val noticeService: NoticeService) {

    suspend fun handle(notice: Notice) {
        notice.show(noticeService)
    }
}
