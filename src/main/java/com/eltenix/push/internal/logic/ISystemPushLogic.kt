/*
 * Contract for the process-wide push event handler that Core exposes: click and receive callbacks,
 * listener registration, and the deduplicated open processing in checkSavedData.
 */
package com.eltenix.push.internal.logic

import android.content.Context
import com.eltenix.push.external.DTDActionButton
import com.eltenix.push.external.DTDPushListener
import com.eltenix.push.external.DTDPushMessage

interface ISystemPushLogic {

    fun checkSavedData(context: Context, pushMessage: DTDPushMessage, buttonId: String?)

    fun getClickedButton(pushMessage: DTDPushMessage, buttonId: String?): DTDActionButton?

    fun onPushClicked(context: Context, message: DTDPushMessage, buttonId: String?)

    fun onPushReceived(context: Context, message: DTDPushMessage)

    fun setPushListener(pushListener: DTDPushListener)
}
