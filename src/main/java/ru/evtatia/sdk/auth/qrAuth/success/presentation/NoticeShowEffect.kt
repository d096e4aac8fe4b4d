/*
 * Callable object that shows a Notice through the NoticeService given at construction, returning
 * once notice.show completes.
 */
package ru.evtatia.sdk.auth.qrAuth.success.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

internal class NoticeShowEffect(
    private val noticeService: NoticeService,
) {
    suspend operator fun invoke(notice: Notice) {
        notice.show(service = noticeService)
    }
}
