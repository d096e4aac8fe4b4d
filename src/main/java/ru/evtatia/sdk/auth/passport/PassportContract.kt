package ru.evtatia.sdk.auth.passport

/** What the passport profile screen and its calls send to the feature logic. */
abstract class PassportEvent

/** What the passport profile screen shows. */
abstract class PassportState

/** One-off effects of the passport profile screen (dialogs, messages). */
abstract class PassportEffect
