/*
 * Holds the shared diagnostic objects and the single failure handler they all report to. Both core
 * and monitor are built with onTestFailed. A failure is logged as JSON and then sent as a tracker
 * event. The event is sent whether or not the JSON step worked.
 */
package games.my.mrgs.internal.diagnostics

import androidx.annotation.RestrictTo
import games.my.mrgs.MRGSLog
import games.my.mrgs.tracker.MRGSTracker
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmField

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal object SelfDiagnostics {

    /**
     * checkTime is in milliseconds: 60000 for the first two tests and 180000 for APPLICATION_RUN.
     * testName becomes the event's second custom string.
     */
    enum class Tests(val testName: String, val checkTime: Long) {
        CORE_INITIALIZATION("core_initialization", TimeUnit.MINUTES.toMillis(1)),
        TRACKING_SESSIONS("tracking_sessions", TimeUnit.MINUTES.toMillis(1)),
        APPLICATION_RUN("application_run", TimeUnit.MINUTES.toMillis(3))
    }

    @JvmField
    val core = CoreDiagnostic(::onTestFailed)

    @JvmField
    val monitor = SelfDiagnosticsMonitor(::onTestFailed)

    private fun onTestFailed(test: Tests, reason: String, diagnosticData: Map<String, Any?>) {
        try {
            // Wrapping the map can throw for values JSONObject cannot handle. The catch then logs
            // the failure without its data instead of losing the report.
            val diagnosticDataJson = JSONObject(diagnosticData)
            MRGSLog.warning("SelfDiagnostic: test: $test, reason: $reason, data: $diagnosticDataJson")
        } catch (e: Exception) {
            MRGSLog.error("SelfDiagnostic: test: $test, reason: $reason, data: <unknown>", e)
        }

        // The raw map goes into customParams unchanged, so the event is tracked even when the JSON
        // conversion above failed.
        val trackMap = mutableMapOf<String, Any>(
            "customString1" to "mrgs_sdk_self_diagnostic",
            "customString2" to test.testName,
            "customString3" to reason,
            "customParams" to diagnosticData
        )

        MRGSTracker.trackEvent("mrgs_sdk_self_diagnostic", trackMap)
    }
}
