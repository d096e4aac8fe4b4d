package games.my.mrgs.internal.identifier

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import app.identity.OpenUdidStorage

/**
 * Handles Messages containing requests to our UDID service
 * This implementation sends the UDID value in return
 */
class MRGSOpenUDIDService : Service() {
    private val messenger = Messenger(ServiceHandler(this))

    /**
     * Runs on the main looper, so requests are handled one at a time in arrival order.
     */
    class ServiceHandler(private val service: MRGSOpenUDIDService)
        : Handler(Looper.getMainLooper()) {

        // Unknown codes still get an empty reply with the same code, so a client waiting for an
        // answer is not left hanging.
        override fun handleMessage(msg: Message) = when(msg.what) {
            MSG_GET_UDID -> handleUdidRequest(service, msg)
            else -> handleEmptyRequest(service, msg)
        }
    }

    // Handle a request for the UDID
    private fun replyWithUdid(msg: Message) {
        try {
            val udid = OpenUdidStorage().loadId()
            val answer = Message.obtain(null, msg.what)
            val bundle = Bundle()
            bundle.putString("udid", udid)
            answer.data = bundle
            // The reply keeps the request's code. Without replyTo, no reply is sent.
            msg.replyTo?.send(answer)
        } catch (ignore: RemoteException) {
            // Client is dead, no point in trying to send results
        }
    }

    // Handle any request other than for the UDID
    private fun replyEmpty(msg: Message) {
        try {
            val answer = Message.obtain(null, msg.what)
            msg.replyTo?.send(answer)
        } catch (ignore: RemoteException) {
        }
    }

    /**
     * Clients reach this service only through the Messenger binder.
     */
    override fun onBind(intent: Intent) : IBinder = messenger.binder


    companion object {
        // Message code used to request the UDID
        const val MSG_GET_UDID = 1

        private fun handleEmptyRequest(service: MRGSOpenUDIDService, msg: Message)
            = service.replyEmpty(msg)

        private fun handleUdidRequest(service: MRGSOpenUDIDService, msg: Message)
            = service.replyWithUdid(msg)

    }
}
