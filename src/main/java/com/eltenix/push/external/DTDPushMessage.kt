package com.eltenix.push.external

import com.eltenix.push.internal.logic.notification.ActionType
import org.json.JSONArray

/**
 * A push message, read from the data that the push carries (all values are strings): "id", the
 * action ("actionType", one of ActionType's keys, and "action"), "buttons" (a JSON array of objects
 * with "id", "actionType", "action", "background") and the flags "background", "apiSource", "hidden".
 */
class DTDPushMessage(data: HashMap<String, String>) {
    val allPushData: Map<String, String> = data

    val systemId: Int = data["id"]?.toIntOrNull() ?: 0

    var actionType: ActionType? = ActionType.fromKey(data["actionType"])

    val actionString: String? = data["action"]

    val isBackground: Boolean = data["background"].toBoolean()

    val isApiSource: Boolean = data["apiSource"].toBoolean()

    val isHidden: Boolean = data["hidden"].toBoolean()

    val actions: List<DTDActionButton> = data["buttons"]?.let { buttons ->
        val array = JSONArray(buttons)
        (0 until array.length()).map { index ->
            val button = array.getJSONObject(index)
            DTDActionButton(
                button.getString("id"),
                ActionType.fromKey(button.optString("actionType")),
                if (button.has("action")) button.getString("action") else null,
                button.optBoolean("background")
            )
        }
    } ?: emptyList()

    /**
     * Whether the app's listener has been told that this message was opened.
     */
    var isPerformed: Boolean = false
        private set

    fun perform() {
        isPerformed = true
    }
}
