package com.eltenix.push.internal.logic.notification

/**
 * What opening a push does: open the app, or open it at a deep link. The key is the name in the
 * push data and in saved pushes.
 */
enum class ActionType(val key: String) {
    APP("app"),
    DEEPLINK("deeplink");

    companion object {
        fun fromKey(key: String?): ActionType? = values().firstOrNull { it.key == key }
    }
}
