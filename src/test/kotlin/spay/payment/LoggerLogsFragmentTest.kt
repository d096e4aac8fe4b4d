/*
 * Starts a real pay flow with the helper enabled, so the SDK writes to the log file named by the
 * spay.sdk.log_file property. It then opens LoggerLogsFragment through the SDK's navigator and
 * checks its listing, search highlighting and export. setUp sets the gateway and log-file
 * properties before initialize; tearDown clears them and sets SdkLogger.logFile back to null.
 * waitFor pumps the main looper every 20 ms until its check holds or 5 seconds pass. It returns
 * quietly on timeout, so the assertions after it report the failure.
 */
package spay.payment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.View
import java.io.ByteArrayOutputStream
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import spay.sdk.RedirectActivity
import spay.sdk.SPaySdk
import spay.sdk.SPaySdkApp
import spay.sdk.api.SPaySdkInitConfig
import spay.sdk.api.model.SPaymentRequest

/** The SDK log viewer over the SDK's log file (the setting spay.sdk.log_file), shown in the SDK's host. */
@RunWith(RobolectricTestRunner::class)
class LoggerLogsFragmentTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        System.setProperty(RetrofitModule.GATEWAY_URL_PROPERTY, server.url("/").toString())
        System.setProperty("spay.sdk.log_file", "sdk.log")
        SPaySdkApp.getInstance().initialize(RuntimeEnvironment.getApplication(), SPaySdkInitConfig(SPaySdkInitConfig.HelperConfig(true)) {})
    }

    @After
    fun tearDown() {
        server.close()
        System.clearProperty(RetrofitModule.GATEWAY_URL_PROPERTY)
        System.clearProperty("spay.sdk.log_file")
        SdkLogger.logFile = null
    }

    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun listsTheSdksLinesFindsAndHighlightsASearchAndExportsThem() {
        val app = RuntimeEnvironment.getApplication()
        // Answers in call order: the session first, then an order of amount 100 with no card list.
        server.enqueue(MockResponse.Builder().code(200).body("{\"sessionId\":\"s-1\"}").build())
        server.enqueue(MockResponse.Builder().code(200).body("{\"orderInfo\":{\"orderAmount\":{\"amount\":100}}}").build())
        SPaySdk().pay(app, SPaymentRequest("auth", "shop", "o-1") {})
        val activity = Robolectric.buildActivity(RedirectActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Waits until the log file exists and contains a line tagged by the order screen
        // interactor.
        waitFor { SdkLogger.logFile?.takeIf { it.isFile }?.readText()?.contains("ORDER_SCREEN_INTERACTOR") == true }

        // Nothing in the SDK opens the viewer: it is put on the SDK's host through the navigator.
        val viewer = LoggerLogsFragment()
        SPayComponentHolder.component!!.appContainer.navigator().open(viewer)
        // viewBinding stays null until the view is created, and the text stays empty until the log
        // lines are loaded.
        waitFor { viewer.viewBinding != null && viewer.binding.logsView.text.isNotEmpty() }
        val binding = viewer.binding
        val logs = binding.logsView.text.toString()
        assertTrue(logs, logs.contains("ORDER_SCREEN_INTERACTOR: SdkHelpersScenarioState: helperScenario = "))

        binding.searchButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, binding.searchField.visibility)
        // The query is upper case while the log text is not, so the match must ignore case.
        binding.searchField.setText("HELPERSCENARIO")
        // Expected match starts; each must have a BackgroundColorSpan starting at the same offset,
        // compared after sorting.
        val matches = Regex("helperScenario", RegexOption.IGNORE_CASE).findAll(logs).map { it.range.first }.toList()
        val spans = (binding.logsView.text as Spanned).let { text ->
            text.getSpans(0, text.length, BackgroundColorSpan::class.java).map { text.getSpanStart(it) }.sorted()
        }
        assertTrue(matches.isNotEmpty())
        assertEquals(matches, spans)
        // The count view shows the number of matches as plain text.
        assertEquals(matches.size.toString(), binding.matchCountView.text.toString())

        // The click on clearButton starts a create-document request for a result, which is the
        // export.
        binding.clearButton.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)
        val document = Uri.parse("content://documents/sdk-logs.txt")
        val export = ByteArrayOutputStream()
        // Registers a stream for the document URI, so whatever the fragment writes there lands in
        // export.
        shadowOf(app.contentResolver).registerOutputStream(document, export)
        // Sends back the picked document as if the user had chosen it, and the fragment then
        // writes to it.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(document))
        shadowOf(Looper.getMainLooper()).idle()
        // The export must equal the whole log file, not only the searched matches.
        assertEquals(SdkLogger.logFile!!.readText(), export.toString())
    }
}
