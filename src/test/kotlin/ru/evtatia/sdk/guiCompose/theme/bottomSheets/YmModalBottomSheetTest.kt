package ru.evtatia.sdk.guiCompose.theme.bottomSheets

import android.os.Looper
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import java.time.Duration

@OptIn(ExperimentalMaterial3Api::class)
@RunWith(RobolectricTestRunner::class)
class YmModalBottomSheetTest {
    // The sheet's show and hide animations run in the scope they are launched in; this test drives its frames
    // itself, as Robolectric's vsync is not reliable once several Compose tests share one JVM.
    private val clock = BroadcastFrameClock()
    private var frameNanos = 0L

    @Test
    fun dismissHidesTheSheetThenReportsIt() {
        var shown by mutableStateOf(true)
        var dismissed = 0
        lateinit var state: SheetState
        ComposeHost.show {
            YooTheme {
                state = rememberModalBottomSheetState()
                if (shown) YmModalBottomSheet(sheetState = state, onDismiss = { shown = false }) { Text("Choose a service") }
            }
        }
        val scope = CoroutineScope(Dispatchers.Unconfined + clock)
        scope.launch { state.show() }
        settle { state.isVisible }
        assertTrue(state.isVisible)

        state.dismiss(scope) { dismissed++; shown = false }
        settle { dismissed > 0 }
        assertEquals(1, dismissed)
        assertFalse(state.isVisible)
    }

    /** Sends frames 16ms apart and runs the main looper until [done] or a few seconds of frames have passed. */
    private fun settle(done: () -> Boolean) {
        repeat(300) {
            if (done()) return
            frameNanos += 16_000_000L
            clock.sendFrame(frameNanos)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
    }
}
