/*
 * Suspend callback that shows each notice it receives through the given NoticeService.
 */
package ru.evtatia.sdk.auth.login.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

internal class NoticeShower(private val service : NoticeService) : suspend (notice : Notice) -> Unit {

    override suspend fun invoke(notice: Notice) {
        notice.show(service)
    }
}
