/*
 * Asks up to three identity services from other installed packages for an id and settles on the
 * one reported most often. Discovery runs once per instance and only when the app holds a
 * permission named after its own package. requestUdid opens one ServiceRequest per discovered
 * component, and each reply or error calls finishRequest, which on the last one picks the id and
 * passes it, or the last error, to every queued callback on a background thread. After that the
 * result is cached and new callbacks are answered straight away, while fetchUdid wraps the flow in
 * a blocking call with a timeout.
 */
package app.identity

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Message

import games.my.mrgs.internal.identifier.OpenUDIDServicesNotAvailableException
import games.my.mrgs.internal.identifier.OpenUDIDServicesPermissionException

import androidx.core.content.ContextCompat
import app.util.Threads

import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Provides OpenUDID
 */
internal class UdidClient(val application: Application) {

    interface UdidCallback {
        fun onSuccess(udid: String?)
        fun onFailure(e: Exception)
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = UdidClient(context.applicationContext as Application)
    }

    private val componentNames = mutableListOf<ComponentName>()

    private var started = AtomicBoolean(false)
    private var finished = AtomicBoolean(false)
    private val pendingCallbacks = Collections.synchronizedList(mutableListOf<UdidCallback>())
    private var udid: String? = null
    private var lastError: Exception? = null
    private val udidCounts = mutableMapOf<String, Int>()
    private val pendingCount = AtomicInteger(0)
    private var requesting = AtomicBoolean(false)

    private val executor = Executors.newSingleThreadExecutor()

    @Synchronized
    private fun discoverServices() {
        // compareAndSet runs the query at most once per instance, even under concurrent calls, and
        // the flag is set before the permission check.
        if (!started.compareAndSet(false, true))
            return // Our services already discovered or discovering
        if (!hasPermission())
            return // No permission, nothing to bind

        application.packageManager.queryIntentServices(Intent("games.my.mrgs.intent.action.OPEN_UDID"), 0)
            .filter { it.serviceInfo.packageName != application.packageName } // Skip our own package
            .forEach {
                componentNames.add(ComponentName(it.serviceInfo.packageName, it.serviceInfo.name))
                // Stops after the third match, so at most three services are ever asked.
                if (componentNames.size >= 3)
                    return // No more than 3 components
            }
    }

    @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
    fun fetchUdid(): String? {
        val task = executor.submit(object : Callable<String?> {
            @Volatile
            var result: String? = null
            val completeFlag = AtomicBoolean(false)
            @Volatile
            var error: Exception? = null

            override fun call(): String? {
                requestUdid(object : UdidCallback {
                    override fun onSuccess(udid: String?) {
                        result = udid
                        completeFlag.set(true)
                    }

                    override fun onFailure(e: Exception) {
                        error = e
                        completeFlag.set(true)
                    }
                })

                // Polls every half second until either callback fires; task.get below bounds the
                // wait to 15 seconds and cancel(true) interrupts this sleep on timeout, while an
                // error thrown here reaches the caller wrapped in ExecutionException.
                while (!completeFlag.get()) {
                    Thread.sleep(500)
                }

                error?.let { throw it }
                return result
            }
        })

        try {
            return task.get(15, TimeUnit.SECONDS)
        } finally {
            task.cancel(true)
        }
    }

    fun requestUdid(callback: UdidCallback) {
        // Once a round has finished, the cached id or error is replayed without contacting the
        // services again.
        if (finished.get()) {
            pendingCallbacks.add(callback)
            flushPending()
            return
        }

        if (!hasPermission()) {
            callback.onFailure(OpenUDIDServicesPermissionException())
            return
        }
        if (!isServiceAvailable) {
            callback.onFailure(OpenUDIDServicesNotAvailableException())
            return
        }
        pendingCallbacks.add(callback)

        // Only the first caller of a round starts the bindings; later callers just wait in
        // pendingCallbacks for the same round.
        if (requesting.getAndSet(true))
            return // Already requesting all the services

        pendingCount.set(componentNames.size)
        // One message object is shared by all requests, and each connection sets its own replyTo
        // on it before sending.
        val requestMessage = Message.obtain(null, 1)
        for (name in componentNames) {
            val intent = Intent()
            intent.component = name

            val request = ServiceRequest(this, intent, requestMessage)
            request.connect(object : IdCallback {
                override fun onSuccess(call: ServiceRequest, message: Message) {
                    // The service returned the id. Count it and process
                    val udid = message.data.getString("udid", null)
                    if (!udid.isNullOrEmpty()) {
                        synchronized(udidCounts) {
                            // A first sighting stores 0 and each repeat adds 1, so an id seen
                            // twice maps to 1 and one seen once to 0; the offset is the same for
                            // every id, so their order is unchanged.
                            udidCounts[udid] = udidCounts[udid]?.inc() ?: 0
                        }
                    }
                    finishRequest()
                }

                override fun onError(call: ServiceRequest, e: Exception) {
                    lastError = e
                    finishRequest()
                }
            })
        }
    }

    private fun hasPermission(): Boolean {
        return (ContextCompat.checkSelfPermission(application,
            application.packageName + ".permission.OPEN_UDID") == PackageManager.PERMISSION_GRANTED)
    }

    val isServiceAvailable: Boolean
        get() {
            discoverServices()
            return componentNames.isNotEmpty()
        }

    private fun flushPending() {
        val list = mutableListOf<UdidCallback>()
        synchronized(pendingCallbacks) {
            list.addAll(pendingCallbacks)
            pendingCallbacks.clear()
        }
        Threads.executeInBackground {
            for (callback in list) {
                val currentUdid = udid
                val error = lastError
                // A missing id with no recorded error is still reported as success with null;
                // failure is reported only when no id was picked and some error occurred.
                if (!currentUdid.isNullOrEmpty() || error == null)
                    callback.onSuccess(currentUdid)
                else
                    callback.onFailure(error)
            }
        }
    }

    private fun finishRequest() {
        if (pendingCount.decrementAndGet() == 0) {
            requesting.set(false)
            finished.set(true)
            // Picks the highest count; on a tie maxByOrNull keeps the first entry in the map's
            // insertion order, which is the id seen first. If no service returned an id this is
            // null.
            udid = udidCounts.maxByOrNull { it.value }?.key
            flushPending()
        }
    }
}
