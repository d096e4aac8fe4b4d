package ru.evtatia.sdk.guiCompose.theme.bottomSheets

import android.os.Looper
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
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
    @Test
    fun dismissHidesTheSheetThenReportsIt() {
        var shown by mutableStateOf(true)
        var dismissed = 0
        lateinit var state: SheetState
        lateinit var scope: CoroutineScope
        ComposeHost.show {
            YooTheme {
                state = rememberModalBottomSheetState()
                scope = rememberCoroutineScope()
                if (shown) YmModalBottomSheet(sheetState = state, onDismiss = { shown = false }) { Text("Choose a service") }
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(state.isVisible)

        state.dismiss(scope) { dismissed++; shown = false }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(1, dismissed)
        assertFalse(state.isVisible)
    }
}
