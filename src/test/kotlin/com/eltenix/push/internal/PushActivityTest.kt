/*
 * Starts PushActivity directly with the extras a notification click carries, and checks what it
 * launches and reports. The click helper builds that intent from a message map and an optional
 * button id. The started intents are read from Robolectric's application queue. A launcher
 * activity is registered before each test, and the static analytics sink is cleared after each.
 * Events are caught only once a test sets EventsRouter.analytics and flushes through a
 * UserPushLogic.
 */
package com.eltenix.push.internal

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.internal.logic.UserPushLogic
import com.eltenix.push.internal.core.Core
import com.eltenix.push.internal.platform.Platform
import com.eltenix.push.internal.services.PushService
import com.eltenix.push.internal.utils.ConfigData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<Pair<String, Map<String, Any?>>>()

    @Before
    fun registerLauncher() {
        // Registers a launcher activity for the package so that a launch intent for the app can
        // resolve; the started intent checked below carries ACTION_MAIN.
        val launcher = ComponentName(app, "heroes.of.war.Launcher")
        shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    @After
    fun stopAnalytics() {
        EventsRouter.analytics = null
    }

    /**
     * Builds the intent as a notification click would and runs the activity through onCreate. A
     * null buttonId means the message body itself was tapped.
     */
    private fun click(data: Map<String, String>, buttonId: String? = null): PushActivity {
        val intent = Intent(app, PushActivity::class.java)
            .putExtra(ConfigData.MESSAGE_BUNDLE, HashMap(data))
            .putExtra(ConfigData.BUTTON_ID_BUNDLE, buttonId)
        return Robolectric.buildActivity(PushActivity::class.java, intent).create().get()
    }

    @Test
    fun clickOpensTheAppAtTheMessageDeepLink() {
        val activity = click(mapOf("id" to "41", "actionType" to "deeplink", "action" to "heroes://shop"))

        // The activity finishes itself once it has acted on the click.
        assertTrue(activity.isFinishing)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, started.action)
        assertEquals(Uri.parse("heroes://shop"), started.data)
        // SINGLE_TOP is tested as one bit of the flags, so other flags may also be set.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0)
    }

    @Test
    fun pressedButtonDecidesTheAction() {
        // "later" runs in the background with no action of its own, while "map" has its own deep
        // link.
        val buttons = """[{"id":"later","background":true},{"id":"map","actionType":"deeplink","action":"heroes://map"}]"""
        val data = mapOf("id" to "42", "actionType" to "deeplink", "action" to "heroes://shop", "buttons" to buttons)

        click(data, "later")
        // The background button starts no activity, so the queue stays empty.
        assertNull(shadowOf(app).nextStartedActivity)

        click(data, "map")
        assertEquals(Uri.parse("heroes://map"), shadowOf(app).nextStartedActivity.data)
    }

    @Test
    fun openBeforeAnalyticsStartsIsSentLaterOnce() {
        // This click happens before any analytics sink exists, so its open is held.
        click(mapOf("id" to "43", "actionType" to "app"))
        assertTrue(events.isEmpty())

        EventsRouter.analytics = { name, params -> events += name to params }
        // The logic is built here around the shared Core.systemPushLogic, the place where the held
        // open is kept.
        val logic = UserPushLogic(app, PushService(Platform(app)), Core.systemPushLogic)
        logic.flushTokensToSending()
        // Flushing a second time must not send the same open again.
        logic.flushTokensToSending()

        assertEquals(listOf("pushOpen"), events.map { it.first })
        // The push id arrives as the number 43, not the string "43" it had in the message.
        assertEquals(43, events[0].second["pushId"])
        assertNull(events[0].second["buttonId"])

        // The same push clicked again is skipped now that its open has been sent
        click(mapOf("id" to "43", "actionType" to "app"))
        assertEquals(1, events.size)
    }
}
