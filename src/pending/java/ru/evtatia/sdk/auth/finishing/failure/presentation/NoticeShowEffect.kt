/*
 * Suspending handler that shows each received notice through the NoticeService it was built with.
 */
package ru.evtatia.sdk.auth.finishing.failure.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

internal class NoticeShowEffect(
    private val noticeService: NoticeService,
) : suspend (Notice) -> Unit {

    override suspend fun invoke(value: Notice) {
        value.show(noticeService)
    }
}
