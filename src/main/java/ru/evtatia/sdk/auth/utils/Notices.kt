package ru.evtatia.sdk.auth.utils

import kotlinx.coroutines.channels.SendChannel
import ru.evtatia.sdk.guiCompose.views.notice.Notice

/**
 * Where a screen's helpers send the notices that its snackbar host shows.
 */
internal typealias Notices = SendChannel<Notice>
