/*
 * Process-wide entry point for the push module. It builds the Platform, PushService and
 * UserPushLogic chain once and wires it into the shared PushProxy. It then applies optional
 * Firebase settings and starts the user logic. The proxy and the system logic exist from class
 * load, so callers can reach them before initialize runs. The same SystemPushLogic instance is
 * passed into UserPushLogic.
 */
package com.eltenix.push.internal.core

import android.content.Context
import com.eltenix.push.internal.logic.FirebaseData
import com.eltenix.push.internal.logic.ISystemPushLogic
import com.eltenix.push.internal.logic.SystemPushLogic
import com.eltenix.push.internal.logic.UserPushLogic
import com.eltenix.push.internal.platform.Platform
import com.eltenix.push.internal.proxy.IPushProxy
import com.eltenix.push.internal.proxy.PushProxy
import com.eltenix.push.internal.services.PushService

internal object Core {

    private val proxy = PushProxy()
    val pushProxy: IPushProxy
        get() = proxy
    private val systemLogic = SystemPushLogic()
    val systemPushLogic: ISystemPushLogic
        get() = systemLogic
    private val lock = Any()
    var flag = false

    fun initialize(context: Context, firebaseData: FirebaseData? = null, canInit: Boolean = true) {
        // Initialization runs only once
        synchronized(lock) {
            // The flag is checked and set under the lock, so concurrent first calls build only one
            // chain; any later call returns with its arguments ignored.
            if (flag) return
            flag = true
        }

        val platform = Platform(context)
        val pushService = PushService(platform)
        val userPushLogic = UserPushLogic(context, pushService, systemLogic)
        proxy.initialize(userPushLogic, context)

        firebaseData?.let { userPushLogic.initFirebaseOptions(it) }
        userPushLogic.initUserPushLogic(canInit)
    }
}
