/*
 * Shows a given Notice by calling the notice's own show with the held NoticeService.
 */
package ru.evtatia.sdk.auth.loading.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

internal class NoticeDisplay(
    private val service: NoticeService
) {
    fun display(notice: Notice) {
        notice.show(service)
    }
}
