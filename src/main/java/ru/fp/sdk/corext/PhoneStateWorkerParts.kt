package ru.fp.sdk.corext

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// The parts PhoneStateWorker starts and dispatches through, and the manifest receiver it toggles.

/** The marker that PhoneStateWorker picks for a recognised action (NoOpCallback, MarkerInstance, CallbackPolicy). */
typealias Marker12 = Any

object MarkerInstance

/** Hands a dispatched marker to the session as an event. */
object DefaultHandler2 : suspend (StateHolder2, Any) -> Unit {
    override suspend fun invoke(holder: StateHolder2, marker: Any) = holder.emit(marker)
}

/** Built once the first recognised action arrives; dispatches its marker through the given handler. */
class ServiceFactory2(
    private val worker: PhoneStateWorker,
    private val holder: StateHolder2,
    private val controller: SessionController,
) {
    suspend fun dispatch(marker: Any, handler: suspend (StateHolder2, Any) -> Unit) = handler(holder, marker)
}

/** start()'s block: waits for READ_PHONE_STATE, then enables the receiver for this worker. */
class StartLambda(private val worker: PhoneStateWorker, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        PhoneStateWorker.pollPhoneState(worker)
        ReceiverToggle.worker = worker
        ReceiverToggle.setReceiverEnabled(worker.context, true)
    }
}

/** Enables or disables PhoneStateReceiver and holds the worker it reports to. */
object ReceiverToggle {
    @Volatile
    var worker: PhoneStateWorker? = null

    fun setReceiverEnabled(context: Context, enabled: Boolean) {
        context.packageManager.setComponentEnabledSetting(
            ComponentName(context, PhoneStateReceiver::class.java),
            if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP,
        )
    }
}

/** Declared disabled in the manifest; PhoneStateWorker enables it and handles each action it receives. */
class PhoneStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val worker = ReceiverToggle.worker ?: return
        val action = intent.action ?: return
        (worker.scope as LaunchScope).launch { PhoneStateWorker.handleEvent(worker, action) }
    }
}
