/*
 * Drives the bank list view model through one fixed run of actions against a fake loader that
 * answers null the first time and two banks the second. Every step first runs the main looper and
 * then reads the current state. Effects are read without waiting, so each one has to be sent
 * before it is checked.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

import android.os.Looper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.BankListAction
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.BankListReset
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.BankListState
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.ByteDecodeStep
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.SbpBank

/** The bank list's rules: a failed load is retried, search filters, clearing resets, select and close end it. */
@RunWith(RobolectricTestRunner::class)
class BankListFeatureTest {
    private val alfa = SbpBank("Alfa bank", "bank.alfa")
    private val beta = SbpBank("Beta bank", "bank.beta")

    @Test
    fun bankListLoadsSearchesSelectsAndCloses() {
        val loads = mutableListOf<String>()
        // The deque gives one answer per load, in order: null makes the state Error, and the list
        // makes it Content. A third load would throw, because removeFirst finds the deque empty.
        val answers = ArrayDeque(listOf(null, listOf(alfa, beta)))
        val list = BankListFeature.viewModel(BankListEvents { key -> loads += key; answers.removeFirst() }, "https://confirm/1")
        // Runs the work queued on the main looper, so actions already sent are reduced, then takes
        // the current value of states.
        fun state(): BankListState { shadowOf(Looper.getMainLooper()).idle(); return runBlocking { list.states.first() } }

        assertEquals(BankListState.Error, state())
        list.handleAction(BankListAction.Retry)
        assertEquals(BankListState.Content(listOf(alfa, beta)), state())
        // Both loads used the URL given at construction: the first at start, the second for Retry.
        assertEquals(listOf("https://confirm/1", "https://confirm/1"), loads)

        list.handleAction(BankListAction.Search("BETA"))
        // Only beta is shown for the query "BETA", so letter case does not decide this match.
        assertEquals(listOf(beta), (state() as BankListState.Content).shown)
        list.handleAction(BankListAction.ClearSearch)
        assertEquals(listOf(alfa, beta), (state() as BankListState.Content).shown)
        // tryReceive takes a waiting effect without suspending; clearing the search left exactly
        // BankListReset there.
        assertEquals(BankListReset, list.effects.tryReceive().getOrNull())

        list.handleAction(BankListAction.Select(alfa))
        assertEquals(alfa, (state() as BankListState.Content).selected)
        list.handleAction(BankListAction.Close)
        state()
        // Close changes nothing the test reads; the state() call above only runs the looper so the
        // effect is sent before it is taken.
        assertEquals(ByteDecodeStep, list.effects.tryReceive().getOrNull())
    }
}
