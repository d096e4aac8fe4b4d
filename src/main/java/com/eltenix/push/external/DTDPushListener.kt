package com.eltenix.push.external

/**
 * The app's listener for its push registration and for the pushes it receives and opens.
 */
interface DTDPushListener {
    fun onPushServiceRegistrationSuccessful(deviceId: String)

    fun onPushServiceRegistrationFailed(error: String)

    fun onPushNotificationReceived(message: Map<String, String>)

    fun onPushNotificationOpened(pushMessage: DTDPushMessage, actionButton: DTDActionButton?)
}
