/*
 * Keeps everything in one private SharedPreferences file, written with apply, so reads in the same
 * process see a value at once while the disk write runs in the background. Event tokens are JSON
 * strings from PushConverter.toKey: one per push id under a prefixed key, plus a JSON array queue
 * that saveTokensToSending appends to and clearTokensToSending empties. The last received and last
 * opened pushes are JSON objects with a message object and optional action fields, read back
 * through load.
 */
package com.eltenix.push.internal.utils

import android.content.Context
import com.eltenix.push.internal.logic.notification.ActionType
import org.json.JSONArray
import org.json.JSONObject

/**
 * The push module's saved state: clicks already handled, events waiting for the analytics, the
 * last received and opened pushes, and whether pushes are allowed.
 */
internal object PushBase {
    private const val PREFERENCES = "com.eltenix.push"
    /**
     * Prefix of a per-push key. Push id 42 is stored under used_token_42, so loadUsedToken must be
     * given "42", and a later save for that id overwrites the earlier one.
     */
    private const val USED_TOKEN = "used_token_"
    private const val TOKENS_TO_SENDING = "tokens_to_sending"
    private const val LAST_PUSH_RECEIVED = "last_push_received"
    private const val LAST_PUSH_OPEN = "last_push_open"
    private const val NOTIFICATIONS_STATE = "notifications_state"
    private const val MESSAGE = "message"
    private const val ACTION_ID = "actionId"
    private const val ACTION_TYPE = "actionType"

    /**
     * A saved push: its data, and for an opened one the pressed button and the action type's key.
     */
    class SavedPush(val message: Map<String, String>, val actionId: String?, val actionType: String?)

    private fun preferences(context: Context) = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun loadUsedToken(context: Context, systemId: String): String? =
        preferences(context).getString(USED_TOKEN + systemId, null)

    fun saveUsedToken(
        context: Context, timestamp: Long, pushType: PushConverter.PushType, pushId: Int,
        isApiSource: Boolean, isPerformed: Boolean, isHidden: Boolean, buttonId: String?
    ) {
        val token = PushConverter.toKey(timestamp, pushType, pushId, isApiSource, isPerformed, isHidden, buttonId)
        preferences(context).edit().putString(USED_TOKEN + pushId, token).apply()
    }

    fun saveTokensToSending(
        context: Context, timestamp: Long, pushType: PushConverter.PushType, pushId: Int,
        isApiSource: Boolean, isPerformed: Boolean, isHidden: Boolean, buttonId: String?
    ) {
        // Reads the whole queue, appends at the end and writes it back. An identical token is
        // appended again rather than merged.
        val tokens = loadTokensToSending(context)
            .put(PushConverter.toKey(timestamp, pushType, pushId, isApiSource, isPerformed, isHidden, buttonId))
        preferences(context).edit().putString(TOKENS_TO_SENDING, tokens.toString()).apply()
    }

    /**
     * An absent queue reads as an empty array.
     */
    fun loadTokensToSending(context: Context): JSONArray =
        JSONArray(preferences(context).getString(TOKENS_TO_SENDING, null) ?: "[]")

    fun clearTokensToSending(context: Context) {
        preferences(context).edit().remove(TOKENS_TO_SENDING).apply()
    }

    fun saveLastPushReceived(message: Map<String, String>, context: Context) {
        val saved = JSONObject().put(MESSAGE, JSONObject(message))
        preferences(context).edit().putString(LAST_PUSH_RECEIVED, saved.toString()).apply()
    }

    /**
     * Received pushes are saved without action fields, so both come back null.
     */
    fun loadLastPushReceived(context: Context): SavedPush = load(context, LAST_PUSH_RECEIVED)

    fun saveLastPushOpen(message: Map<String, String>, buttonId: String?, actionType: ActionType, context: Context) {
        // org.json drops a key whose value is put as null, so a null buttonId leaves no actionId,
        // and load returns null for it.
        val saved = JSONObject().put(MESSAGE, JSONObject(message)).put(ACTION_ID, buttonId).put(ACTION_TYPE, actionType.key)
        preferences(context).edit().putString(LAST_PUSH_OPEN, saved.toString()).apply()
    }

    fun loadLastPushOpen(context: Context): SavedPush = load(context, LAST_PUSH_OPEN)

    fun saveNotificationsState(context: Context, isAllowed: Boolean) {
        preferences(context).edit().putBoolean(NOTIFICATIONS_STATE, isAllowed).apply()
    }

    /**
     * Pushes count as allowed until a state has been saved.
     */
    fun loadNotificationsState(context: Context): Boolean =
        preferences(context).getBoolean(NOTIFICATIONS_STATE, true)

    private fun load(context: Context, name: String): SavedPush {
        // A missing entry parses as an empty object, giving an empty message map and null action
        // fields rather than an error.
        val saved = JSONObject(preferences(context).getString(name, null) ?: "{}")
        val message = saved.optJSONObject(MESSAGE)
        val data = HashMap<String, String>()
        message?.keys()?.forEach { data[it] = message.getString(it) }
        return SavedPush(
            data,
            if (saved.isNull(ACTION_ID)) null else saved.getString(ACTION_ID),
            if (saved.isNull(ACTION_TYPE)) null else saved.getString(ACTION_TYPE)
        )
    }
}
