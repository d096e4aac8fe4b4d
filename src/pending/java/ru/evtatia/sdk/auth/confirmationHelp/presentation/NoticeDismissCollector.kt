/*
 * Dismisses each notice passed to collect through the service the instance holds. Because collect
 * suspends, it must be called from a coroutine.
 */
package ru.evtatia.sdk.auth.confirmationHelp.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

internal class NoticeDismissCollector(private val service: NoticeService) {
    suspend fun collect(value: Notice) {
        value.dismiss(service)
    }
}
