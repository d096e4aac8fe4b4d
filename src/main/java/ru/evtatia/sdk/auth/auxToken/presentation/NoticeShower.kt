/*
 * Pairs a notice with the service that displays it, so calling show later displays that notice
 * through that service.
 */
package ru.evtatia.sdk.auth.auxToken.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

/**
 * Shows [notice] with [noticeService].
 */
internal class NoticeShower(
    private val notice: Notice,
    private val noticeService: NoticeService
) {

    fun show() {
        notice.show(noticeService)
    }
}
