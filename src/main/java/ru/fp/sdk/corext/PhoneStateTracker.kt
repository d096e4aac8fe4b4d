/*
 * Tracks a nullable boolean state and registers a telephony listener once the READ_PHONE_STATE
 * permission is granted. start launches three coroutines on the SDK scope, and each one is given
 * this tracker. collectPhoneState and updateState lock the same mutex, so registration and state
 * changes never interleave. A successful registration leaves a callback in pendingCallback, which
 * runPendingCallback takes and runs at most once. updateState drops repeated values and passes
 * each real change to the session executor.
 */
package ru.fp.sdk.corext

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.text.Charsets

class PhoneStateTracker(
    internal val scope: SdkScope,
    private val logger: Logger3,
    private val config: ActivityOwner,
    private val contextHolder: ContextSource,
    internal val session: StateHolder2,
    sessionController: SessionController
) : ReceiverLifecycle {
    /**
     * Set only after a registration succeeds, so a failed attempt is retried on the next
     * collectPhoneState call.
     */
    private val registered = MutableStateFlow(false)
    /**
     * Starts as null, so the first updateState call always counts as a change, whether the value
     * is true or false.
     */
    private val stateFlow = MutableStateFlow<Boolean?>(null)
    /**
     * Holds the callback built during registration until runPendingCallback consumes it.
     */
    private val pendingCallback = MutableStateFlow<(() -> Unit)?>(null)
    private val mutex = Mutex()
    internal val lazyHelper = lazy(ByteHolder(this, sessionController))

    /**
     * Nothing is collected until this is called, and it casts scope to SdkScopeImpl, so any other
     * SdkScope implementation fails here.
     */
    override fun start() {
        (scope as SdkScopeImpl).launch(ReadPhoneStateCollector(this, null))
        (scope as SdkScopeImpl).launch(NetworkStateCollector(this, null))
        (scope as SdkScopeImpl).launch(CallbackReleaseCollector(this, null))
    }

    suspend fun runPendingCallback() {
        // The callback is read and the field set to null in one atomic step, so concurrent callers
        // cannot both get the same callback.
        val cb = pendingCallback.getAndUpdate { null }
        cb?.invoke()
    }

    suspend fun collectPhoneState() {
        // The lock keeps the permission check and registration together, so two callers cannot
        // register at the same time.
        mutex.withLock {
            val ctx = (contextHolder as AppContextProvider).appContext
            if (ContextCompat.checkSelfPermission(ctx, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                registerListener(ctx)
                // This returns from collectPhoneState itself, and withLock still releases the
                // mutex on the way out.
                return
            }
            // This is reached only when the permission is missing, so each call without the
            // permission logs again.
            SdkLogger.logNotice(
                decodeString(byteArrayOf(67, -47, 37, 97, -51, -67, 108, 73, -66, 108, 35, 108, -101, -63, -27, 76, 23, 56, 105, -84, 125, -102, 115, -2, -27, -24, 107, 116, 69, -79, -108, -120, 101, -32, 46, 110, -51, -23, -69, 101, -31, -89, 114, 105, -91, 8, 30, 67, 85, -126, 111, -29, -69, 119, -88, 110, -92, 98, -6, -119, 116, -88, -100, 114, 9, -75, -73, 117, 97, 2, -21, 113, 99, 118, -119, 106, 116, -103, 43), listOf(2, 2, 4, 3, 2, 3, 4, 4, 2, 3, 2, 4, 2, 4, 4, 2, 4, 3, 3, 2), 79),
                decodeString(byteArrayOf(82, 16, -14, 127, 84, 69, -69, 95, -39, 39, 65, -16, 88, 74, 91, 68, -87, 61, 95, 118, -123, 80, 76, 124, -18, -66, 72, 69, 114, -111, 119, 79, 60, -96, 78, 86, 121, -63, 69, 19, -126, 43, 95, -119, 127, 37, -102, 83, 50, 91, -33, 84, 124, 122, 65, 85, 19, -80, 84, 65, -106, 69, 66, -81, 50, 103, 32, 74, 110, -57, 112, 20, -88, -52, 101, 34, 24, 115, 114, -52, -55, 109, 23, 31, 92, -36, 105, -109, 108, -109, 115, -73, 110, 115, -14, -6, -70, -30, 105, -30, -29, 111, -46, 71, 72, 110, -12, -85, -11, -2, 32, 22, -65, 7, 70, 78, 105, 107, 123, 79, -102, 80, -81, -96, 84, -41, 26, 26, 32, -32, -116, -98, 103, 23, 7, 114, -96, -93, -16, 50, 97, 127, 125, -14, 84, 110, -83, 14, 116, -72, -9, 101, 58, -118, -15, 70, 100, 125, -86, 15), listOf(4, 4, 4, 2, 2, 4, 4, 2, 3, 3, 4, 3, 2, 3, 2, 4, 3, 3, 3, 2, 4, 3, 2, 4, 2, 3, 4, 4, 3, 4, 3, 3, 2, 4, 4, 2, 2, 4, 3), 160),
                true
            )
        }
    }

    internal suspend fun updateState(state: Boolean) {
        mutex.withLock {
            // If the same value arrives twice, e.g. true then true, the second call does nothing:
            // nothing is logged or launched.
            if (stateFlow.value == state) return
            stateFlow.value = state
            SdkLogger.logNotice(
                decodeString(byteArrayOf(67, -123, 60, 97, -16, 1, 108, -72, -122, 69, 108, 109, -7, 65, -90, 76, -110, -54, -83, 105, 13, -19, 115, 95, -48, 68, 93, 116, 30, -53, 101, 41, -15, -49, -117, 110, -81, 6, 101, -109, -68, -104, -55, 114, 14, -119, -60, 90, 67, -78, -109, 28, 111, 37, -29, 110, -2, -36, 116, -104, -47, 63, -8, 114, -12, 42, 90, 97, -36, -49, 99, 51, -28, 116, -52, -104, 16), listOf(2, 2, 3, 4, 3, 2, 4, 2, 4, 2, 4, 4, 3, 2, 2, 4, 3, 2, 2, 3), 77),
                decodeString(byteArrayOf(111, -14, 70, 47, 110, -15, -127, -116, 67, -108, -64, -6, 31, 97, 86, -75, 108, -5, 126, 108, 91, -111, 70, 113, -29, 98, 111, -57, 62, -76, 35, 114, 0, -37, -79, -29, 119, -121, -94, 19, 122, 97, 81, -115, 5, -98, 114, 83, -4, 102, 100, -5, 116, 74, 105, -64, -59, 110, -11, 77, -14, -47, 103, -115, 78, -89, 118, 73, 30, 94, 110, -9, 90, -119, 100, -34, -127, 105, -47, -59, 99, -49, 63, 0, 97, -39, 58, -117, 116, 123, -84, 87, 54, 111, -2, 88, 114, -20, -46, 51, 67, 31, -100, 104, 16, 25, -83, 83, 97, -102, -119, -33, 110, -42, -2, 78, 103, -126, -4, 101, 20, -83, 34, 100, 28, -124, 81, 37, 32, 78, 23, 67, -49, 41, -39, -30, 70, 112, 101, 80, 73, 65, 65, 59, 61, 15, 31, -92), listOf(3, 3, 4, 2, 2, 2, 3, 4, 4, 4, 4, 3, 3, 2, 4, 4, 2, 3, 2, 2, 3, 3, 4, 2, 3, 2, 4, 3, 3, 2, 3, 4, 2, 4, 3, 3, 3), 148) + state,
                false
            )
            // This is launched while the lock is held, but the task runs on the session executor,
            // so the lock is not held while it runs.
            session.executor.launch(HandleNetworkTask(session, state, null))
        }
    }

    /**
     * Only collectPhoneState calls this, inside its mutex, so the registered check and the later
     * update act as one step.
     */
    private suspend fun registerListener(context: Context) {
        if (registered.value) return
        // A failure from the system service, the cast or registration is caught here, so
        // pendingCallback and registered stay unchanged.
        val result = runCatching {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // From API 31 onward, the callback API is used and runs on the Default dispatcher's
            // executor; older versions use the path in the else branch.
            val callback: (() -> Unit) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val tc = PhoneStateCallback(this, this)
                tm.registerTelephonyCallback(Dispatchers.Default.asExecutor(), tc)
                CallbackUnregisterAction(tm, tc)
            } else {
                // Older platforms register the listener on the main thread
                withContext(Dispatchers.Main.immediate, LegacyListenerRegistration(tm, null, this, this))
            }
            // The callback is stored before the flag is set, so registered is true only when a
            // callback is available.
            pendingCallback.value = callback
            registered.value = true
        }
        val tag = decodeString(byteArrayOf(67, -32, 50, 97, -112, -20, 108, 82, -23, 108, -122, 126, 10, 76, 39, -43, 105, -106, 55, -32, 115, -109, -100, 7, 116, -124, -68, 101, 6, -110, 110, -55, -67, 51, 101, 91, 22, -14, 71, 114, 57, -23, -1, 67, -56, 49, -45, 41, 111, -92, -1, 110, -73, 68, 71, 116, 119, -45, 111, 114, 32, -89, -101, 97, -101, 53, 99, 81, 7, -5, 116, 8, -60, 104), listOf(2, 2, 2, 3, 2, 3, 3, 2, 2, 3, 4, 3, 4, 2, 3, 3, 3, 2, 3, 3), 74)
        val message = decodeString(byteArrayOf(102, 42, 110, 100, 97, 46, -87, 56, 105, 3, 120, -53, -8, 108, -107, 29, 101, 72, -64, -11, -16, 100, 67, -77, 117, 32, -17, 34, 7, 116, -82, 70, -114, -35, 111, -79, -114, -119, -48, 32, -13, 127, -25, 115, -9, -124, 37, 101, 126, -109, -82, -89, 110, 125, 86, 100, -39, 9, -78, 32, 87, 6, 117, -45, 44, 115, 34, 78, -31, 65, 115, 27, -10, 14, -84, 100, -7, -106, 32, -122, -29, -81, 99, -45, -36, -97, 7, 111, 104, 117, -78, -127, 109, 58, -49, 80, 51, 109, 28, -109, 51, 97, -5, -14, 46, 110, 61, -19, 100, 62, 68), listOf(3, 3, 4, 2, 4, 3, 3, 4, 4, 3, 3, 4, 2, 3, 2, 2, 4, 4, 2, 3, 4, 4, 4, 3, 3, 2, 2), 111)
        // Only failures are logged; a successful registration produces no log entry.
        result.exceptionOrNull()?.let { SdkLogger.logException(tag, message, it, false) }
    }
}

// Keeps one byte, then skips the next gaps[n] bytes, until length is reached; the kept bytes form a UTF-8 string.
private fun decodeString(data: ByteArray, gaps: List<Int>, length: Int): String {
    val bytes = ArrayList<Byte>()
    var index = 0
    var gapIndex = 0
    while (index < length) {
        // Worked example: with gaps [1, 2] and length 7, indexes 0, 2, 5 and 6 are kept. Once the
        // gaps run out, every remaining byte up to length is kept.
        bytes.add(data[index])
        index++
        if (gapIndex < gaps.size) {
            // The index can jump past length, and that ends the loop, so length is an upper bound,
            // not a count of kept bytes.
            index += gaps[gapIndex]
            gapIndex++
        }
    }
    return String(bytes.toByteArray(), Charsets.UTF_8)
}
