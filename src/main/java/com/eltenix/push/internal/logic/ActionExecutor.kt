package com.eltenix.push.internal.logic

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.eltenix.push.external.DTDActionButton
import com.eltenix.push.external.DTDPushMessage

/**
 * Carries out the action of a clicked push: opens the app, at the deep link of the pressed button
 * or else of the message. Background buttons and messages open nothing.
 */
internal class ActionExecutor(private val context: Context) {

    fun executeAction(message: DTDPushMessage, button: DTDActionButton?) {
        // Below Android 12 ClickReceiver has launched the app already.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
        if (button?.isBackground ?: message.isBackground) return

        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        ClickReceiver.getDeepLink(message, button)?.let { intent.data = Uri.parse(it) }
        context.startActivity(intent)
    }
}
