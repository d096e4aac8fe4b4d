package ru.fp.sdk.corext

/** Kinds of state events the upload path emits. */
enum class EventKind {
    LOG_LEVEL,
}
