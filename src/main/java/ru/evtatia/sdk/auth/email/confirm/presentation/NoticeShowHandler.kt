/*
 * Shows a notice by having the notice display itself through the supplied NoticeService.
 */
package ru.evtatia.sdk.auth.email.confirm.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

internal class NoticeShowHandler(private val service: NoticeService) {

    suspend fun handle(notice: Notice) = notice.show(service)
}
