package ru.fp.sdk.corext

/** The stored form of a level, read back by ResponseParser.parseLevel. */
object LevelFormatter {
    fun format(level: LogLevel): String = level.name
}
