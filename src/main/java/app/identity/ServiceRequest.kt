/*
 * Binds to one remote service, sends it a single prepared message whose replyTo points back at
 * this handler, and reports the first reply or failure to the IdCallback before unbinding. connect
 * must be called first because it stores the callback that every later event reads. Replies arrive
 * on the main looper through handleMessage, and the bound flag makes unbinding happen at most once
 * however many success and failure paths run.
 */
package app.identity

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException

import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("HandlerLeak")
internal class ServiceRequest
(
    private val client: UdidClient,
    private val serviceIntent: Intent,
    private val message: Message
) : Handler(Looper.getMainLooper()), ServiceConnection {

    private var callback: IdCallback? = null
    private val replyMessenger = Messenger(this)
    private val bound = AtomicBoolean(false)

    // Any reply from the service counts as the answer, and the binding is released even if the
    // callback throws.
    override fun handleMessage(msg: Message) {
        try {
            callback?.onSuccess(this, msg)
        } finally {
            release()
        }
    }

    fun release() {
        // getAndSet lets only the first caller after a bind unbind, and does nothing if the
        // connection was never established.
        if (bound.getAndSet(false))
            client.application.unbindService(this)
    }

    fun connect(cb: IdCallback) {
        callback = cb
        try {
            if (!client.application.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE))
                fail(IllegalStateException("bindService returned false"))
        } catch (e: Exception) {
            cb.onError(this, e)
            release()
        }
    }

    private fun fail(e: Exception) {
        // Clearing the callback first means later failure events for the same request report
        // nothing to the caller.
        val cb = callback
        callback = null
        try {
            cb?.onError(this, e)
        } finally {
            release()
        }
    }

    override fun onBindingDied(name: ComponentName?) =
        fail(IllegalStateException("binding died"))

    override fun onNullBinding(name: ComponentName?) {
        // The connection stays registered after a null binding, so it still has to be unbound.
        bound.set(true)
        fail(IllegalStateException("null binding"))
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        bound.set(true)

        // replyTo is set just before sending so the service's answer comes back to this handler.
        message.replyTo = replyMessenger
        val messenger = Messenger(service)
        try {
            messenger.send(message)
        } catch (e: RemoteException) {
            callback?.onError(this, e)
            release()
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) =
        fail(IllegalStateException("service disconnected"))
}
