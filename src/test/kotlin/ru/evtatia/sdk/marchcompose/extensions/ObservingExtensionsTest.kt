/*
 * Checks the Compose observing extensions on a counter view model that adds one per action and
 * sends an effect whenever the new count is a multiple of three. The screen maps each state to a
 * text through observeFlowAsUiState and records effects with observe. The test then reads the
 * texts shown on the activity.
 */
package ru.evtatia.sdk.marchcompose.extensions

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import heroes.of.war.Screen
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

@RunWith(RobolectricTestRunner::class)
class ObservingExtensionsTest {

    /** Counts taps; every third tap also sends an effect. */
    private fun counter() = RuntimeViewModel<Int, Unit, String>(
        "Counter",
        { Out(0) { input { showState(state) } } },
        {
            { state, _ ->
                Out(state + 1) {
                    // state + 1 is the new count, so taps 3, 6 and so on send the effect; four
                    // taps send it once.
                    if ((state + 1) % 3 == 0) output { showEffect("third tap") }
                    input { showState(this.state) }
                }
            }
        }
    )

    @Test
    fun screenShowsMappedStatesAndHandlesEachEffectOnce() {
        val vm = counter()
        val effects = mutableListOf<String>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            vm.effects.observe { effects += it }
            val text by vm.states.observeFlowAsUiState("loading") { "taps: $it" }
            Text(text)
        }
        shadowOf(Looper.getMainLooper()).idle()
        // After one looper run the first state, 0, is already shown through the mapping.
        assertEquals(listOf("taps: 0"), Screen.texts(activity))

        repeat(4) { vm.handleAction(Unit) }
        shadowOf(Looper.getMainLooper()).idle()

        // After four taps only the latest state is on screen.
        assertEquals(listOf("taps: 4"), Screen.texts(activity))
        // The single effect from the third tap was recorded exactly once.
        assertEquals(listOf("third tap"), effects)
    }
}
