package ru.fp.sdk.corext

/** Where SendRequestJob reports a failed or rejected request: tag, message and the cause, if any. */
interface LogErrorReference : (String, String, Throwable?) -> Unit
