/*
 * Checks the wait-confirmation bottom sheet under Robolectric. show hosts the sheet inside
 * YooTheme behind a Compose flag that the sheet's onDismiss clears, and it counts each dismissal.
 * Each test then advances the main looper's clock and reads the texts of every window. It asserts
 * on the countdown, the button and the dismiss count. The looper has to be advanced after show
 * before any countdown text or deadline can be observed.
 */
package ru.evtatia.sdk.auth.waitConfirm.presentation

import android.os.Looper
import android.view.WindowManagerGlobal
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import heroes.of.war.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import java.time.Duration

/** The sheet counts down on the Android clock, which the test drives; either deadline holds however long the test runs. */
@OptIn(ExperimentalMaterial3Api::class)
@RunWith(RobolectricTestRunner::class)
class WaitConfirmationBottomSheetTest {

    /**
     * Reads texts from every window the window manager holds, not only the activity's, so a sheet
     * drawn in its own window is still seen.
     */
    private fun sheetTexts() = WindowManagerGlobal.getInstance().windowViews.flatMap { Screen.texts(it) }

    /**
     * JUnit makes a new instance for each test, so this count starts at zero in each one.
     */
    private var dismissed = 0

    /** Shows the sheet as its callers do: it stays until it asks to be dismissed. */
    private fun show(estimation: OffsetDateTime) {
        // The composition reads this state, so setting it false in onDismiss drops the sheet from
        // the tree on the next recomposition.
        var shown by mutableStateOf(true)
        ComposeHost.show {
            YooTheme {
                if (shown) WaitConfirmationBottomSheet(
                    WaitConfirmationBottomSheetData(estimation),
                    rememberModalBottomSheetState(),
                    onDismiss = { dismissed++; shown = false }
                )
            }
        }
    }

    @Test
    fun showsTheWaitAndClosesOnCancel() {
        // Ten minutes ahead. After 1.5 s of idling, about 598.5 s remain, which reads as 9 min and
        // some seconds, or as 10 min 0 s if little time has passed.
        show(OffsetDateTime.now().plusMinutes(10))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val texts = sheetTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Too many requests", "OK")))
        assertTrue(texts.toString(), texts.any { Regex("Try again in (10 min 0|9 min \\d+) s").matches(it) })

        // Picks the window whose texts contain OK, so the click goes into the sheet's window
        // rather than the activity's.
        val sheet = WindowManagerGlobal.getInstance().windowViews.first { "OK" in Screen.texts(it) }
        ComposeHost.click(sheet, "OK")
        // Cancel must dismiss exactly once, and the sheet's OK must then be gone from every
        // window.
        assertEquals(1, dismissed)
        assertTrue(sheetTexts().none { it == "OK" })
        // Past the deadline no countdown left behind dismisses the closed sheet again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11))
        assertEquals(1, dismissed)
    }

    @Test
    fun closesWhenTheTimeIsUp() {
        // Two seconds ahead and three seconds of idling move the clock past the deadline, so the
        // sheet must dismiss itself once with no click.
        show(OffsetDateTime.now().plusSeconds(2))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(1, dismissed)
        assertTrue(sheetTexts().none { it == "OK" })
    }
}
