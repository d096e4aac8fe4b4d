/*
 * Dismisses a given notice against the notice service it was built with, as a suspending call.
 */
package ru.evtatia.sdk.auth.acceptTerms.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

class NoticeDismissHandler(private val service: NoticeService) {
    suspend operator fun invoke(notice: Notice) {
        notice.dismiss(service)
    }
}
