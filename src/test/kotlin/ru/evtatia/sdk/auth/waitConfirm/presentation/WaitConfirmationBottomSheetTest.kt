package ru.evtatia.sdk.auth.waitConfirm.presentation

import android.os.Looper
import android.view.WindowManagerGlobal
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import heroes.of.war.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import java.time.Duration

/** threetenbp is instrumented, so its clock is Robolectric's and the test never waits for real time. */
@OptIn(ExperimentalMaterial3Api::class)
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["org.threeten.bp"])
class WaitConfirmationBottomSheetTest {

    private fun sheetTexts() = WindowManagerGlobal.getInstance().windowViews.flatMap { Screen.texts(it) }

    @Test
    fun showsTheWaitAndClosesOnCancelAndWhenTheTimeIsUp() {
        var dismissed = 0
        val data = WaitConfirmationBottomSheetData(OffsetDateTime.now().plusSeconds(65))
        ComposeHost.show {
            YooTheme {
                WaitConfirmationBottomSheet(data, rememberModalBottomSheetState(), onDismiss = { dismissed++ })
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val texts = sheetTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Too many requests", "OK")))
        assertTrue(texts.toString(), texts.any { Regex("Try again in 1 min \\d+ s").matches(it) })

        val sheet = WindowManagerGlobal.getInstance().windowViews.first { "OK" in Screen.texts(it) }
        ComposeHost.click(sheet, "OK")
        assertEquals(1, dismissed)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65))
        assertTrue(dismissed > 1)
    }
}
