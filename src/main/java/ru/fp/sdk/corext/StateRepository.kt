package ru.fp.sdk.corext

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Holds the receiver of the broadcast state and the last state it reported. */
interface StateRepository {
    fun register()

    suspend fun unregister()
}

/** The session whose scope StateRepositoryImpl announces state changes in. */
typealias ScopeHolder = StateHolder2

/** The four flags the broadcast carries, in the order onReceive reads them. */
data class ReceiverState(
    val first: Boolean,
    val second: Boolean,
    val third: Boolean,
    val fourth: Boolean,
)

/** Launches block in scope; with logErrors a failure is logged instead of reaching the scope. */
fun launchTask(scope: CoroutineScope, logErrors: Boolean, block: suspend CoroutineScope.() -> Unit): Job =
    scope.launch {
        if (!logErrors) return@launch block()
        try {
            block()
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Throwable) {
            LogHub.logException(StateRepositoryImpl::class.java.simpleName, e.toString(), e, false)
        }
    }

/** Registers one receiver for the repository's action, unless one is registered already. */
class RegisterReceiverTask(
    private val repository: StateRepositoryImpl,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = repository.onReceive(intent)
        }
        if (!repository.receiverFlow.compareAndSet(null, receiver)) return
        ContextCompat.registerReceiver(
            (repository.contextProvider as ContextProviderImpl).appContext,
            receiver,
            IntentFilter(repository.expectedAction()),
            ContextCompat.RECEIVER_EXPORTED,
        )
    }
}

/** Stores the flags of one received broadcast in the repository. */
class UpdateStateTask(
    private val first: Boolean,
    private val second: Boolean,
    private val third: Boolean,
    private val fourth: Boolean,
    private val repository: StateRepositoryImpl,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.updateState(ReceiverState(first, second, third, fourth))
    }
}

/** Announces a changed state in the SDK log. */
class StateChangedTask(
    private val state: ReceiverState,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        LogHub.logInfo(StateRepositoryImpl::class.java.simpleName, state.toString())
    }
}
