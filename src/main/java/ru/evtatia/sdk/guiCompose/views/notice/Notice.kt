package ru.evtatia.sdk.guiCompose.views.notice

/**
 * A short message that a screen shows in its snackbar: an error or a success.
 */
sealed class Notice(val message: String) {
    class Error(message: String) : Notice(message)
    class Success(message: String) : Notice(message)

    /** Shows this notice through [service]. */
    fun show(service: NoticeService) = service.show(this)

    companion object {
        fun error(message: String): Notice = Error(message)
        fun success(message: String): Notice = Success(message)
    }
}
