/*
 * Runs the link-title fetcher from the DI graph on two URLs served by one local server and reads
 * the result from SPayDataStore. The first queued answer is an HTML page with a title and the
 * second is a 404, so only the first URL gets an entry. The server address goes into the gateway
 * property before initialize, and tearDown clears it.
 */
package spay.payment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import spay.sdk.SPaySdkApp
import spay.sdk.api.SPaySdkInitConfig

/** The pay-in-parts agreements' titles through the SDK's graph: each link's page title; a refused page is left out. */
@RunWith(RobolectricTestRunner::class)
class LinkTitleFetcherTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.close()
        System.clearProperty(RetrofitModule.GATEWAY_URL_PROPERTY)
    }

    @Test
    fun theAgreementLinksGetTheirPageTitles() = runBlocking {
        server.start()
        System.setProperty(RetrofitModule.GATEWAY_URL_PROPERTY, server.url("/").toString())
        // Queued answers follow arrival order, not path, so the assertion needs the agreement
        // URL's request to arrive first.
        server.enqueue(MockResponse.Builder().code(200).body("<html><head><title>Loan agreement</title></head></html>").build())
        server.enqueue(MockResponse.Builder().code(404).build())
        SPaySdkApp.getInstance().initialize(RuntimeEnvironment.getApplication(), SPaySdkInitConfig {})
        val component = SPayComponentHolder.component!!
        val agreement = server.url("/agreement").toString()

        component.linkTitleFetcherProvider.get()(LinkTitlesParams(listOf(agreement, server.url("/gone").toString())), Dispatchers.IO)

        val contract = component.appContainer.sPayDataContract.get() as SPayDataStore
        // The map holds only the agreement and its page title; the 404 link has no entry at all.
        assertEquals(mapOf(agreement to "Loan agreement"), contract.linksWithTitles.value)
    }
}
