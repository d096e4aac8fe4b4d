/*
 * Tests two corext flow collectors with real objects on an Unconfined scope. The first test feeds
 * emissions into BoolCollector and reads the tokens the refresher leaves in the session's
 * savedList. The second feeds Booleans through BooleanChangeCollector into SyncController and
 * counts the messages sent and the final running state.
 */
package ru.fp.sdk.corext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The flow collectors: token refresh on each emission, upload gate copied from a Boolean flow. */
@RunWith(RobolectricTestRunner::class)
class BoolCollectorTest {
    /**
     * Unconfined runs launched coroutines at once in the caller's thread, so most work is done by
     * the time collect returns.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)

    @Suppress("UNCHECKED_CAST")
    @Test
    fun anEmissionRefreshesTheSessionTokens() = runBlocking {
        val session = StateHolder2(scope, LaunchScope(scope))
        val refresher = TokenRefresher(LaunchScope(scope), object : Config2 {}, object : ActivityOwner {}, session)
        // One emission while no limit is set.
        flowOf(true).collect(BoolCollector(refresher))
        // without a token limit the refresh fetches nothing
        assertNull(session.savedList.value)

        // nothing in the SDK sets the limit yet, so the test does
        val limit = TokenRefresher::class.java.getDeclaredField("limitFlow").apply { isAccessible = true }
        (limit.get(refresher) as MutableStateFlow<Int?>).value = 3
        Thread.sleep(5)
        // false triggers a refresh as well, so the collector does not act on the value.
        flowOf(false).collect(BoolCollector(refresher))

        // The refresh fills savedList with as many tokens as the limit set above.
        assertEquals(3, (session.savedList.value as ListWrapper).items.size)
        scope.cancel()
    }

    @Test
    fun onlyAFlipOfTheUploadGateSendsAMessage() = runBlocking {
        // A key store that holds no level and saves nothing.
        val store = object : SecureKeyStore {
            override suspend fun loadLevel(): String? = null
            override suspend fun saveLevel(level: String) {}
        }
        val sender = BatchSender(CheckerImpl({ null }, { null }, MutableStateFlow(null)), store,
            UploadRepository(lazy { RecordDatabase(RuntimeEnvironment.getApplication()) }),
            StateHolder2(scope, LaunchScope(scope)), LogDebugRef { })
        val config = ClientConfig("client", "alias", emptyList(), emptyList(), emptySet(), null, null, emptySet(), null)
        val handler = PinnedConnectionHandler(lazyOf(SessionController(MutableStateFlow(config))),
            lazyOf(StateBox(MutableStateFlow(null))), lazyOf(Channels(LaunchScope(scope))))
        val messages = mutableListOf<String>()
        val controller = SyncController(sender, CollectorEndpoint(MutableStateFlow(config)), RequestHeaders(null),
            handler, MessageHandler { messages += it }, scope)

        // Of the four values only two change the gate, each sending one message; the repeats send
        // nothing, which leaves two messages and the gate closed.
        flowOf(true, true, false, false).collect(BooleanChangeCollector(controller))

        assertEquals(false, controller.runningFlow.value)
        assertEquals(2, messages.size)
        // Cancels the shared scope so nothing launched in it outlives the test.
        scope.cancel()
    }
}
