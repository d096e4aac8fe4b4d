package ru.fp.sdk.corext

/** SendRequestJob's reports for one sync pass, sent to the controller's log. */
class RequestCallback(private val controller: SyncController) : LogErrorReference {
    override fun invoke(tag: String, message: String, error: Throwable?) {
        controller.logError(tag, message, error)
    }
}
