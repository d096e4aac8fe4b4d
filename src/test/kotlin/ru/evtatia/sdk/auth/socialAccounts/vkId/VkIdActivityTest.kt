/*
 * Runs VkIdActivity twice. With no signed-in VK ID account it finishes cancelled, and after
 * VKID.signInForTest it finishes OK with the silent token and UUID as result extras.
 */
package ru.evtatia.sdk.auth.socialAccounts.vkId

import android.app.Activity
import android.provider.Settings
import com.vk.id.VKID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.evtatia.sdk.guiCompose.ComposeHost

@RunWith(RobolectricTestRunner::class)
class VkIdActivityTest {
    @Test
    fun aSignedInAccountIsHandedBackAndNoAccountCancels() {
        // The progress indicator animates for ever; with animations off the looper can go idle.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // Nothing is signed in yet, so this run must cancel.
        val cancelled = Robolectric.buildActivity(VkIdActivity::class.java).setup().get()
        ComposeHost.idle()
        assertTrue(cancelled.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)

        // Must come before the second activity is built, which then finds the signed-in account.
        VKID.signInForTest("silent-1", "uuid-1")
        val signedIn = Robolectric.buildActivity(VkIdActivity::class.java).setup().get()
        ComposeHost.idle()
        assertTrue(signedIn.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(signedIn).resultCode)
        // The values given to signInForTest come back unchanged under the SDK's extra keys.
        assertEquals("silent-1", shadowOf(signedIn).resultIntent.getStringExtra("ru.evtatia.sdk.auth.VkIdSilentToken"))
        assertEquals("uuid-1", shadowOf(signedIn).resultIntent.getStringExtra("ru.evtatia.sdk.auth.VkIdUuid"))
    }
}
