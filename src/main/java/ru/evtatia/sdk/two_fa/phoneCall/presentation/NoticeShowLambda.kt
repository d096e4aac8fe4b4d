/*
 * Suspend callback that shows each Notice passed to it by handing the injected NoticeService to
 * the notice's own show method.
 */
package ru.evtatia.sdk.two_fa.phoneCall.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

internal class NoticeShowLambda(
        private val noticeService: NoticeService
) : suspend (Notice) -> Unit {

    override suspend operator fun invoke(notice: Notice) {
        notice.show(noticeService)
    }
}
