/*
 * Tests RuntimeViewModel with a small code-entry feature. Form takes typed codes, Submit moves to
 * Sending, sends an effect and runs a suspending server call, and the answer of that call leads to
 * Done or back to Form. Each test builds the view model with its own server lambda and attaches
 * observers through a real activity in watch. It then sends actions and runs the main looper so
 * the reducer's output reaches the observers.
 */
package ru.evtatia.sdk.march

import android.os.Looper
import androidx.activity.ComponentActivity
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RuntimeViewModelTest {

    private sealed interface State
    private data class Form(val code: String) : State
    private data class Sending(val code: String) : State
    private object Done : State

    private sealed interface Action
    private data class Typed(val code: String) : Action
    private object Submit : Action
    private data class Sent(val ok: Boolean) : Action

    private data class Effect(val text: String)

    /** A small feature in the style of the SDK's reducers: the server answer comes from [server]. */
    private fun feature(server: suspend (String) -> Boolean) = RuntimeViewModel<State, Action, Effect>(
        "Test",
        { Out(Form("")) { input { showState(state) } } },
        {
            { state, action ->
                when {
                    // Each branch returns Out with the next state and a block of commands; every
                    // branch that changes state runs showState so that observers receive the new
                    // state.
                    state is Form && action is Typed -> Out(Form(action.code)) { input { showState(this.state) } }
                    // Submit sends the effect, shows Sending and then waits on the server; the
                    // Boolean it gets becomes a Sent action, which only the Sending branch takes.
                    state is Form && action is Submit -> Out(Sending(state.code)) {
                        output { showEffect(Effect("sending ${state.code}")) }
                        input { showState(this.state) }
                        input { Sent(server(state.code)) }
                    }
                    state is Sending && action is Sent ->
                        if (action.ok) Out(Done) { input { showState(this.state) } }
                        else Out(Form(state.code)) { input { showState(this.state) } }
                    else -> Out.skip(state, source)
                }
            }
        }
    )

    /**
     * Runs everything queued on the Robolectric main looper, where states and effects are
     * delivered to the observers.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Collects, in arrival order, what the three observer callbacks receive.
     */
    private class Seen {
        val states = mutableListOf<State>()
        val effects = mutableListOf<Effect>()
        val fails = mutableListOf<Throwable>()
    }

    /**
     * Attaches the callbacks through a newly set up activity and runs the looper once, so the
     * current state is delivered before watch returns.
     */
    private fun RuntimeViewModel<State, Action, Effect>.watch(): Seen {
        val seen = Seen()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        collectStateAndEffects(activity, { seen.states += it }, { seen.effects += it }, { seen.fails += it })
        idle()
        return seen
    }

    @Test
    fun showsInitialStateThenNextStateAndEffectOnce() {
        val vm = feature { true }
        val seen = vm.watch()
        // The initial state arrives as soon as an observer is attached.
        assertEquals(listOf<State>(Form("")), seen.states)

        vm.handleAction(Typed("42"))
        vm.handleAction(Submit)
        idle()

        // The server answers true at once, so all four states arrive in order after a single
        // looper run.
        assertEquals(listOf(Form(""), Form("42"), Sending("42"), Done), seen.states)
        assertEquals(listOf(Effect("sending 42")), seen.effects)
    }

    @Test
    fun statesKeepTheirOrderWhileACommandWaitsAndEffectsAreNotReplayed() {
        val answer = CompletableDeferred<Boolean>()
        // The server call suspends on the deferred until the test completes it, which holds the
        // feature in Sending.
        val vm = feature { answer.await() }
        val seen = vm.watch()

        vm.handleAction(Typed("7"))
        vm.handleAction(Submit)
        // An action the current state does not take is skipped, and the feature keeps listening.
        vm.handleAction(Typed("8"))
        idle()
        // Typed("8") came while the state was Sending and was skipped, so no Form("8") follows.
        assertEquals(listOf(Form(""), Form("7"), Sending("7")), seen.states)

        answer.complete(false)
        idle()
        // The answer false takes the feature back to Form, keeping the same code.
        assertEquals(listOf(Form(""), Form("7"), Sending("7"), Form("7")), seen.states)

        // A second observer gets the states again but not the effect the first one took.
        val late = vm.watch()
        // The new observer receives only the current state, not the ones before it.
        assertEquals(listOf<State>(Form("7")), late.states)
        assertTrue(late.effects.isEmpty())
        assertEquals(1, seen.effects.size)
    }

    @Test
    fun aFailingCommandGoesToExceptionsAndTheFeatureGoesOn() {
        // The server throws at once, so no Sent action is ever produced.
        val vm = feature { throw IllegalStateException("no network") }
        val seen = vm.watch()

        vm.handleAction(Submit)
        idle()

        assertEquals("no network", seen.fails.single().message)
        // After the failure the state stays Sending, because nothing moves it on.
        assertEquals(listOf(Form(""), Sending("")), seen.states)
    }
}
