package com.eltenix.push.internal.utils

import org.json.JSONObject

/**
 * Turns a push event into the string it is saved as, and reads its parts back.
 */
internal object PushConverter {
    enum class PushType { PushOpened, PushReceived }

    enum class Keys { PushType, Timestamp, PushId, ButtonId, IsApiSource, IsPerformed, IsHidden }

    fun toKey(
        timestamp: Long,
        pushType: PushType,
        pushId: Int,
        isApiSource: Boolean,
        isPerformed: Boolean,
        isHidden: Boolean,
        buttonId: String?
    ): String = JSONObject()
        .put(Keys.PushType.name, pushType.name)
        .put(Keys.Timestamp.name, timestamp)
        .put(Keys.PushId.name, pushId)
        .put(Keys.IsApiSource.name, isApiSource)
        .put(Keys.IsPerformed.name, isPerformed)
        .put(Keys.IsHidden.name, isHidden)
        .put(Keys.ButtonId.name, buttonId)
        .toString()

    /**
     * The part [keys] of a saved event: the type's name, Long timestamp, Int id, Boolean flags, or
     * the button id (null when there is none).
     */
    fun getByKey(keys: Keys, key: String): Any? {
        val json = JSONObject(key)
        if (json.isNull(keys.name)) return null
        return when (keys) {
            Keys.PushType, Keys.ButtonId -> json.getString(keys.name)
            Keys.Timestamp -> json.getLong(keys.name)
            Keys.PushId -> json.getInt(keys.name)
            Keys.IsApiSource, Keys.IsPerformed, Keys.IsHidden -> json.getBoolean(keys.name)
        }
    }
}
