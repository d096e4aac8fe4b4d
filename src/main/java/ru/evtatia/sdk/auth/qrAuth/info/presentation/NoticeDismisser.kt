package ru.evtatia.sdk.auth.qrAuth.info.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

/**
 * Passes received notices to the notice service.
 */
internal class NoticeDismisser(private val noticeService: NoticeService) {

    /**
     * Passes the notice to the notice service.
     *
     * @param notice the notice to pass.
     */
    suspend operator fun invoke(notice: Notice) {
        // Nothing is filtered here: each call hands this class's one notice service to the notice
        // it was given.
        notice.show(noticeService)
    }
}
