package com.eltenix.push.external

import com.eltenix.push.internal.logic.notification.ActionType

/**
 * A button of a push notification: what it does when pressed, and whether it opens the app.
 */
class DTDActionButton(
    val id: String,
    val actionType: ActionType?,
    val actionString: String?,
    val isBackground: Boolean
)
