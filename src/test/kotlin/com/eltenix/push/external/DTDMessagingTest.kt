/*
 * Drives the push module from outside the way an app does, under Robolectric. The module's static
 * state is reset before each test, and the analytics sink is cleared after it. The listener
 * appends to heard in call order, so one list records registration, receipt and open. A push is
 * delivered by creating MessagingService and calling onMessageReceived, and its notification and
 * PendingIntent are read back from the shadows. Analytics names go to events only once
 * EventsRouter.analytics is set and startPushService is called again.
 */
package com.eltenix.push.external

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.net.Uri
import android.os.Bundle
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.internal.PushActivity
import com.eltenix.push.internal.core.Core
import com.eltenix.push.internal.services.MessagingService
import com.google.firebase.messaging.RemoteMessage
import heroes.of.war.MainActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The push module as an app uses it: initialise, allow pushes, listen; a push that Firebase
 * messaging hands the module's service shows as a notification, whose click opens the app at the
 * deep link; the push events wait until the analytics runs.
 */
@RunWith(RobolectricTestRunner::class)
class DTDMessagingTest {
    /**
     * Robolectric's application, shared by the module, the notification manager shadow and the
     * started-activity queue.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Listener callbacks in the order they arrived, as short strings such as "received 51".
     */
    private val heard = mutableListOf<String>()
    /**
     * Names of the analytics events the module sent after a sink was set.
     */
    private val events = mutableListOf<String>()

    @Before
    fun newAppStart() {
        Core.flag = false   // the module lives in the test's class loader; each test starts a new app
    }

    @After
    fun stopAnalytics() {
        // EventsRouter.analytics is static; clearing it stops this test's sink from catching the
        // next test's events.
        EventsRouter.analytics = null
    }

    @Test
    fun receivedPushShowsAndItsClickOpensTheAppAtTheDeepLink() {
        // Notifications need this runtime permission granted to the application before one can be
        // posted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        DTDMessaging.initialize(app)
        DTDMessaging.pushNotificationsAllowed = true
        DTDMessaging.setPushListener(object : DTDPushListener {
            override fun onPushServiceRegistrationSuccessful(deviceId: String) { heard += "token $deviceId" }
            override fun onPushServiceRegistrationFailed(error: String) { heard += "no token" }
            override fun onPushNotificationReceived(message: Map<String, String>) { heard += "received ${message["id"]}" }
            override fun onPushNotificationOpened(pushMessage: DTDPushMessage, actionButton: DTDActionButton?) {
                heard += "opened ${pushMessage.systemId}"
            }
        })
        DTDMessaging.startPushService()   // no Firebase project here: the token request fails
        // The failed token request is the only callback so far, so no success is reported
        // alongside it.
        assertEquals(listOf("no token"), heard)

        // The gcm.notification.* keys give RemoteMessage the notification title and body. "id" is
        // the number that the notification is later looked up by.
        val push = Bundle().apply {
            putString("id", "51"); putString("actionType", "deeplink"); putString("action", "heroes://shop")
            putString("gcm.n.e", "1"); putString("gcm.notification.title", "Weekend sale"); putString("gcm.notification.body", "Tanks for half the gold")
        }
        // The service is built and created as the system would create it, then handed the message
        // directly.
        Robolectric.buildService(MessagingService::class.java).create().get().onMessageReceived(RemoteMessage(push))

        // The notification is fetched under id 51, the push's "id", so the module must post it
        // under that number.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(51)
        assertEquals("Weekend sale", shadowOf(notification).contentTitle)
        // savedIntent is the intent that tapping the notification would send; it is fed to
        // PushActivity on the next line.
        val click = shadowOf(notification.contentIntent).savedIntent
        Robolectric.buildActivity(PushActivity::class.java, click).create()

        // nextStartedActivity takes the oldest started intent off Robolectric's queue; here that
        // is the one PushActivity launched.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component?.className)
        assertEquals(Uri.parse("heroes://shop"), opened.data)
        // The receipt and the open were reported to the listener at once, even though analytics
        // was not running.
        assertEquals(listOf("no token", "received 51", "opened 51"), heard)

        // No analytics sink is set yet, so the module has sent no events.
        assertTrue(events.isEmpty())
        EventsRouter.analytics = { name, _ -> events += name }
        // The second call is where the held events are sent, now that a sink exists.
        DTDMessaging.startPushService()
        // Both held events arrive, in the order they happened.
        assertEquals(listOf("pushReceived", "pushOpen"), events)
    }

    @Test
    fun hiddenPushIsReportedButNotShown() {
        // Neither a permission nor a listener is set up; only receipt and its reporting are
        // checked.
        DTDMessaging.initialize(app)
        val push = Bundle().apply { putString("id", "52"); putString("hidden", "true") }
        Robolectric.buildService(MessagingService::class.java).create().get().onMessageReceived(RemoteMessage(push))

        // A hidden push posts no notification at all.
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
        EventsRouter.analytics = { name, _ -> events += name }
        DTDMessaging.startPushService()
        // Only the receipt is reported, since nothing was shown that could be opened.
        assertEquals(listOf("pushReceived"), events)
    }
}
