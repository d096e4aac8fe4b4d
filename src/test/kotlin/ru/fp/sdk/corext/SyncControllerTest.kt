/*
 * Tests SyncController's upload pass against a local CollectorServer. BatchSender runs over a real
 * RecordDatabase, and the pinned connection handler is configured with the server's trust manager.
 * Each test adds records, calls syncLoop directly, then checks the server's requests, the pending
 * state, errorFlow and intervalFlow. Covered cases: a success posts one encrypted batch and sets a
 * one-minute interval; a failure keeps the payload, grows the wait up to one minute, then resends
 * the same bytes; a batch stops short of 200 KiB; and LoadFlowCoroutine schedules at most one
 * pass.
 */
package ru.fp.sdk.corext

import fpcollector.CollectorServer
import java.util.UUID
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The upload loop: batches posted to the collector, a failed payload resent, the batch size limit. */
@RunWith(RobolectricTestRunner::class)
class SyncControllerTest {
    private lateinit var server: CollectorServer
    private lateinit var sender: BatchSender
    private lateinit var controller: SyncController

    /** Passes run only when a test calls syncLoop; the passes they schedule never start. */
    private val idle = CoroutineScope(Executor { }.asCoroutineDispatcher())

    @Before
    fun setUp() {
        server = CollectorServer()
        System.setProperty(CollectorEndpoint.URL_PROPERTY, server.url())
        // Keeps the level in a plain field, so saves and loads stay inside the test.
        val store = object : SecureKeyStore {
            var level: String? = null
            override suspend fun loadLevel() = level
            override suspend fun saveLevel(level: String) { this.level = level }
        }
        val repository = UploadRepository(lazy { RecordDatabase(RuntimeEnvironment.getApplication()) })
        val checker = CheckerImpl({ "current" }, { "fetched" }, MutableStateFlow("stored"))
        sender = BatchSender(checker, store, repository, StateHolder2(idle, LaunchScope(idle)), LogDebugRef { })
        val config = ClientConfig("client", "alias", emptyList(), emptyList(), emptySet(), null, null,
            emptySet(), server.trustManager())
        val handler = PinnedConnectionHandler(
            lazyOf(SessionController(MutableStateFlow(config))),
            lazyOf(StateBox(MutableStateFlow(null))),
            lazyOf(Channels(LaunchScope(idle))),
        )
        controller = SyncController(sender, CollectorEndpoint(MutableStateFlow(config)), RequestHeaders(null),
            handler, MessageHandler { }, idle)
        // Marked as running without starting the controller, since each test calls syncLoop
        // itself.
        controller.runningFlow.value = true
    }

    @After
    fun tearDown() {
        server.close()
        System.clearProperty(CollectorEndpoint.URL_PROPERTY)
    }

    private fun record(payload: String = "signal") =
        SignalRecord("sim", 1, LogLevel.ERROR, payload, "event", System.currentTimeMillis(), UUID.randomUUID().toString())

    @Test
    fun storedRecordsArePostedEncryptedAndRemoved() = runBlocking {
        assertTrue(sender.add(record(), false))
        assertTrue(sender.add(record(), false))

        controller.syncLoop()

        assertEquals(1, server.requests.size)
        val body = server.requests[0]
        // The body must be longer than 12 bytes and must not contain the payload text in clear.
        assertTrue(body.size > 12)
        assertFalse(String(body, Charsets.ISO_8859_1).contains("signal"))
        assertFalse(sender.hasPending())
        assertNull(controller.errorFlow.value)
        // After a clean pass the interval is 60 000 ms.
        assertEquals(60_000L, controller.intervalFlow.value)
    }

    @Test
    fun failedPayloadIsResentAfterATripledWaitCappedAtOneMinute() = runBlocking {
        sender.add(record(), false)
        server.answer(500, null)
        controller.syncLoop()
        assertNotNull(controller.errorFlow.value)
        // The first failure sets the wait to 15 000 ms and leaves the record pending.
        assertEquals(15_000L, controller.intervalFlow.value)
        assertTrue(sender.hasPending())

        // Starting from 30 000 ms, tripling gives 90 000, which the one-minute cap cuts to 60 000.
        // lastTimeFlow is zeroed so the previous attempt's time does not hold this pass back.
        controller.intervalFlow.value = 30_000L
        controller.lastTimeFlow.value = 0L
        server.answer(404, null)
        controller.syncLoop()
        assertEquals(60_000L, controller.intervalFlow.value)

        controller.lastTimeFlow.value = 0L
        // With both values zeroed, the third pass runs at once. Its body matching the first
        // request shows that the failed payload was resent as is.
        controller.intervalFlow.value = 0L
        controller.syncLoop()
        assertEquals(3, server.requests.size)
        assertArrayEquals(server.requests[0], server.requests[2])
        assertNull(controller.errorFlow.value)
        assertFalse(sender.hasPending())
    }

    @Test
    fun batchStopsBeforeTwoHundredKibibytes() = runBlocking {
        // Each record holds 90 000 characters. Two records (180 000) fit under 200 KiB (204 800
        // bytes), but a third would reach 270 000, so the batch holds two.
        val large = "x".repeat(90_000)
        repeat(3) { sender.add(record(large), false) }
        assertEquals(2, sender.nextPayload()!!.items.size)
    }

    @Test
    fun loadFlowSchedulesAPassOnlyWhenNoneIsScheduled() = runBlocking {
        // Each call builds a fresh LoadFlowCoroutine and runs it in this scope.
        val load = { LoadFlowCoroutine(controller, null) as suspend CoroutineScope.() -> Unit }
        load()(this)
        val scheduled = controller.resultFlow.value
        assertNotNull(scheduled)
        load()(this)
        // The second run must leave the already scheduled result in place rather than replace it.
        assertSame(scheduled, controller.resultFlow.value)
    }
}
