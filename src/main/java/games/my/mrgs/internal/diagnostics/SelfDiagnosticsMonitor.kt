/*
 * Records whether each SDK startup step happened and reports a failure through failureListener,
 * with a snapshot of every flag, when an expected step does not arrive in time. Each schedule
 * method sets its flag and posts a timeout Runnable on a main-looper Handler, and the matching
 * mark method removes that Runnable so the report never fires. A mark call only cancels a timeout
 * that is already posted, so scheduleCoreInitCheck, scheduleTrackingSessionCheck and
 * scheduleApplicationRunCheck must come before markCoreInitFinished, markOnAppStartCalled and
 * markRequestCalled. The remaining mark methods only set flags that show up in the report.
 */
package games.my.mrgs.internal.diagnostics

import android.os.Handler
import android.os.Looper
import games.my.mrgs.internal.lifecycle.LifecycleMonitor

internal class SelfDiagnosticsMonitor(
    private val failureListener: (SelfDiagnostics.Tests, String, Map<String, Any>) -> Unit
) {
    /**
     * Each flag only ever goes from false to true and none is reset, so the report shows whether a
     * step happened at any point so far.
     */
    private var initCalled = false
    private var withApplication = false

    private var sessionWatcherInitCalled = false
    private var noMissedEvent = false
    private var missedOneEvent = false
    private var missedTwoEvents = false
    private var missedEventBlocked = false

    private var coreInitCalled = false
    private var coreInitFinished = false

    private var sessionTrackingSubscribed = false
    private var onAppStartCalled = false
    private var onActivityResumeCalled = false

    private var applicationRunCalled = false
    private var withDeviceId = false
    private var requestCalled = false
    private var responseSuccess = false
    private var responseFailed = false

    /**
     * Timeout reports run on the main thread. Each Runnable below is a single stored instance so
     * that removeCallbacks can match the exact object passed to postDelayed.
     */
    private var handler = Handler(Looper.getMainLooper())
    private val coreInitTimeoutTask: Runnable = Runnable { onCoreInitTimeout() }
    private val sessionTrackingTimeoutTask: Runnable = Runnable { onTrackingSessionTimeout() }
    private val applicationRunTimeoutTask: Runnable = Runnable { onApplicationRunTimeout() }

    private fun onCoreInitTimeout() = reportCoreInitFailure()

    private fun onTrackingSessionTimeout() = reportTrackingSessionFailure()

    private fun onApplicationRunTimeout() = reportApplicationRunFailure()

    /**
     * A new outer map is built on each call so reportApplicationRunFailure can add a key to it.
     * The inner maps hold flag values as they are at report time, and "dump" reads
     * LifecycleMonitor diagnostics at that moment.
     */
    private fun getStatusMap(): MutableMap<String, Any> = mutableMapOf(
        "init_provider" to mapOf(
            "init_called" to initCalled,
            "with_application" to withApplication,
            "session_watcher_initialization_called" to sessionWatcherInitCalled
        ),
        "session_watcher" to mapOf(
            "no_missed_event" to noMissedEvent,
            "missed_one_event" to missedOneEvent,
            "missed_two_events" to missedTwoEvents,
            "missed_event_blocked" to missedEventBlocked,
            "dump" to LifecycleMonitor.getInstance().diagnostics
        ),
        "core" to mapOf(
            "initialization_called" to coreInitCalled,
            "initialization_finished" to coreInitFinished,
            "session_tracking_subscribed" to sessionTrackingSubscribed,
            "on_app_start_called" to onAppStartCalled,
            "on_activity_resume_called" to onActivityResumeCalled
        ),
        "application_run" to mapOf(
            "called" to applicationRunCalled,
            "with_device_id" to withDeviceId,
            "request_called" to requestCalled,
            "response_success" to responseSuccess,
            "response_failed" to responseFailed
        )
    )

    fun markInitCalled() {
        initCalled = true
    }

    fun markWithApplication() {
        withApplication = true
    }

    fun markSessionWatcherInitialized() {
        sessionWatcherInitCalled = true
    }

    fun markMissedEventBlocked() {
        missedEventBlocked = true
    }

    fun markMissedOneEvent() {
        missedOneEvent = true
    }

    fun markMissedTwoEvents() {
        missedTwoEvents = true
    }

    fun markNoMissedEvent() {
        noMissedEvent = true
    }

    fun markOnActivityResumeCalled() {
        onActivityResumeCalled = true
    }

    /**
     * Only this step cancels the session tracking timeout; markOnActivityResumeCalled sets its
     * flag but cancels nothing.
     */
    fun markOnAppStartCalled() {
        onAppStartCalled = true
        handler.removeCallbacks(sessionTrackingTimeoutTask)
    }

    /**
     * The flag guard lets only the first call post a timeout, so repeated calls never stack
     * several application-run reports.
     */
    fun scheduleApplicationRunCheck() {
        if (!applicationRunCalled) {
            applicationRunCalled = true
            handler.postDelayed(applicationRunTimeoutTask, SelfDiagnostics.Tests.APPLICATION_RUN.checkTime)
        }
    }

    /**
     * The timeout is cancelled once the request is sent, whether or not a response ever arrives;
     * only the first call does this.
     */
    fun markRequestCalled() {
        if (!requestCalled) {
            requestCalled = true
            handler.removeCallbacks(applicationRunTimeoutTask)
        }
    }

    fun markWithDeviceId() {
        withDeviceId = true
    }

    /**
     * There is no guard here, so each call posts another timeout; removeCallbacks in
     * markCoreInitFinished drops every pending post of this Runnable.
     */
    fun scheduleCoreInitCheck() {
        coreInitCalled = true
        handler.postDelayed(coreInitTimeoutTask, SelfDiagnostics.Tests.CORE_INITIALIZATION.checkTime)
    }

    fun markCoreInitFinished() {
        coreInitFinished = true
        handler.removeCallbacks(coreInitTimeoutTask)
    }

    fun scheduleTrackingSessionCheck() {
        sessionTrackingSubscribed = true
        handler.postDelayed(sessionTrackingTimeoutTask, SelfDiagnostics.Tests.TRACKING_SESSIONS.checkTime)
    }

    /**
     * The timeout path passes no reason. Callers may pass a server reason, which is added under
     * its own key; a null or empty reason leaves that key out.
     */
    fun reportApplicationRunFailure(reason: String? = null) {
        val test = SelfDiagnostics.Tests.APPLICATION_RUN
        val statusMap = getStatusMap()
        if (!reason.isNullOrEmpty()) {
            statusMap["application_run_server_response"] = reason
        }
        failureListener(test, "applicationRun was not sent", statusMap)
    }

    private fun reportCoreInitFailure() {
        failureListener(
            SelfDiagnostics.Tests.CORE_INITIALIZATION,
            "core initialization was not finished",
            getStatusMap()
        )
    }

    private fun reportTrackingSessionFailure() {
        failureListener(
            SelfDiagnostics.Tests.TRACKING_SESSIONS,
            "tracking session is broken",
            getStatusMap()
        )
    }
}
