/*
 * Shows a notice by handing the notice service to it, so the notice itself decides how it is
 * displayed.
 */
package ru.evtatia.sdk.auth.password.finish.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

internal class NoticeShower(
    private val service: NoticeService,
) {

    suspend fun show(notice: Notice) {
        notice.show(service)
    }
}
