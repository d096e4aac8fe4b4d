package ru.fp.sdk.corext

/** Reads the log level the collector answers with, or that BatchSender stored. */
object ResponseParser {
    /** The level named by [text], or null for a name no level has. */
    fun parseLevel(text: String): LogLevel? = LogLevel.entries.firstOrNull { it.name == text.trim() }

    fun parse(text: String): LogLevel? = parseLevel(text)
}
