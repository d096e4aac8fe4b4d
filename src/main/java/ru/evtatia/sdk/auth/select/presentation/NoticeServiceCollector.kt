package ru.evtatia.sdk.auth.select.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

/**
 * Shows each collected notice through the notice service.
 */
internal class NoticeServiceCollector(private val noticeService: NoticeService) {

    suspend fun collect(notice: Notice) {
        // The notice shows itself through the given service, rather than the service receiving it.
        notice.show(noticeService)
    }
}
