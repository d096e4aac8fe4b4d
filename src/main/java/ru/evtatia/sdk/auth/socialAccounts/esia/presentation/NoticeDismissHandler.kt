/*
 * Shows each notice it is invoked with by calling the notice's own show with the held
 * NoticeService.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

internal class NoticeDismissHandler(
    private val noticeService: NoticeService
) {
    suspend operator fun invoke(value: Notice) {
        value.show(noticeService)
    }
}
