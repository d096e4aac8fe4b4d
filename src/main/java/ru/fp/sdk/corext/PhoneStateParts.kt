package ru.fp.sdk.corext

import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

// The blocks, callbacks and actions that PhoneStateTracker starts and registers.

typealias Logger3 = AppLogger

/** A change of the phone's call state as the session receives it: true while a call is active. */
data class PhoneCallState(val active: Boolean)

/** Hands the tracker the client config flow of the session. */
class ByteHolder(private val tracker: PhoneStateTracker, private val controller: SessionController) :
    () -> StateFlow<ClientConfig?> {
    override fun invoke(): StateFlow<ClientConfig?> = controller.profileFlow
}

/** Checks the permission and registers the listener on each state of the session. */
class ReadPhoneStateCollector(private val tracker: PhoneStateTracker, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        tracker.session.stateMachine.state.collect(RepositoryCollector(tracker))
    }
}

/** Checks again whenever the client config changes. */
class NetworkStateCollector(private val tracker: PhoneStateTracker, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        tracker.lazyHelper.value.collect(RepositoryCollector(tracker))
    }
}

/** Once the session runs as a single instance, which emits no events, the listener is released. */
class CallbackReleaseCollector(private val tracker: PhoneStateTracker, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        tracker.session.stateMachine.state.filterNotNull().first(singletonProbe)
        tracker.runPendingCallback()
    }
}

/** Hands one call-state change to the session. */
class HandleNetworkTask(private val session: StateHolder2, private val active: Boolean, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        session.emit(PhoneCallState(active))
    }
}

/** API 31+: passes call-state changes to the tracker. */
@RequiresApi(Build.VERSION_CODES.S)
class PhoneStateCallback(private val owner: PhoneStateTracker, private val tracker: PhoneStateTracker) :
    TelephonyCallback(), TelephonyCallback.CallStateListener {
    override fun onCallStateChanged(state: Int) {
        (owner.scope as LaunchScope).launch { tracker.updateState(state != TelephonyManager.CALL_STATE_IDLE) }
    }
}

@RequiresApi(Build.VERSION_CODES.S)
class CallbackUnregisterAction(private val tm: TelephonyManager, private val callback: TelephonyCallback) : () -> Unit {
    override fun invoke() = tm.unregisterTelephonyCallback(callback)
}

/** Before API 31: listens for the call state on the main thread; the result undoes the registration. */
@Suppress("DEPRECATION")
class LegacyListenerRegistration(
    private val tm: TelephonyManager,
    completion: Continuation<*>?,
    private val owner: PhoneStateTracker,
    private val tracker: PhoneStateTracker,
) : suspend (CoroutineScope) -> (() -> Unit) {
    override suspend fun invoke(scope: CoroutineScope): () -> Unit {
        val listener = object : PhoneStateListener() {
            override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                (owner.scope as LaunchScope).launch { tracker.updateState(state != TelephonyManager.CALL_STATE_IDLE) }
            }
        }
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE)
        return { tm.listen(listener, PhoneStateListener.LISTEN_NONE) }
    }
}
