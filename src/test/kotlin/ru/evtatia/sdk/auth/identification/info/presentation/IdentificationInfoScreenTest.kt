/*
 * Composes the identification info screen alone and checks that it shows its title and Got it
 * button, and that one click on Got it calls onBack exactly once.
 */
package ru.evtatia.sdk.auth.identification.info.presentation

import heroes.of.war.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@RunWith(RobolectricTestRunner::class)
class IdentificationInfoScreenTest {

    @Test
    fun showsTheInfoAndItsButtonGoesBack() {
        var backs = 0
        val activity = ComposeHost.show { YooTheme { IdentificationInfoScreen(onBack = { backs++ }) } }
        val texts = Screen.texts(activity)
        // The message lists every text, so a failure shows what was on screen.
        assertTrue(texts.toString(), texts.containsAll(listOf("Identification", "Got it")))

        ComposeHost.click(activity.window.decorView, "Got it")
        assertEquals(1, backs)
    }
}
