package ru.evtatia.sdk.two_fa.api

/** The kind of process a screen's analytics event is sent for. */
enum class ProcessType { REGISTRATION }
