/*
 * Trampoline activity that hands its launch intent to ClickReceiver to process the notification
 * click, then finishes immediately.
 */
package com.eltenix.push.internal

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.eltenix.push.internal.logic.ClickReceiver

internal class PushActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ClickReceiver().onReceive(this, intent)
        finish()
    }

}
