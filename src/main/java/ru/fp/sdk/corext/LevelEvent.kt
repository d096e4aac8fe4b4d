package ru.fp.sdk.corext

/** The log level changed to [level] (emitted by BatchSender.changeLevel). */
class LevelEvent(val level: LogLevel, val kind: EventKind)
