/*
 * Watches the library's own start-up and reports any step that does not finish in time. Public
 * hooks record what has happened so far in boolean flags. Some hooks also start a timed check on a
 * main-thread Handler, and a later hook cancels it. If a check is not cancelled before its delay
 * ends, it builds a nested snapshot of every flag and passes it to the listener given at
 * construction. The flags are only ever set to true and are never reset, so a snapshot shows
 * everything recorded since this object was created.
 */
package games.my.mrgs.internal.diagnostics

import android.os.Handler
import android.os.Looper
import androidx.annotation.RestrictTo
import games.my.mrgs.internal.lifecycle.LifecycleWatcher

/**
 * The listener receives the failed test, a short reason text and the snapshot map. It runs on the
 * main thread, because the Handler that fires the checks uses the main looper.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class CoreDiagnostic internal constructor(
    val onTestFailedListener: (SelfDiagnostics.Tests, String, Map<String, Any?>) -> Unit
) {

    /**
     * Uses the main looper, so the delayed checks run on the main thread no matter which thread
     * called the hook that posted them.
     */
    private var checkRunner: Handler = Handler(Looper.getMainLooper())

    // init provider data
    private var isInitProviderCalled: Boolean = false
    private var isInitProviderCalledWithApp: Boolean = false
    private var isInitProviderInitializedWatcher: Boolean = false

    // watcher data
    private var noWatcherMissedEvent: Boolean = false
    private var hasWatcherMissedOneEvent: Boolean = false
    private var hasWatcherMissedTwoEvents: Boolean = false
    private var hasWatcherMissedEventBlocked: Boolean = false

    // core data
    private var isCoreInitializationCalled: Boolean = false
    private var isCoreInitializationFinished: Boolean = false
    private var isSubscribeOnLifecycleCalled: Boolean = false
    private var isOnAppStartCalled: Boolean = false
    private var isOnActivityResumeCalled: Boolean = false

    // application run data
    private var isApplicationRunCalled: Boolean = false
    private var isApplicationRunWithDeviceIdCalled: Boolean = false
    private var isApplicationRunRequestCalled: Boolean = false
    private var isApplicationRunResponseSuccess: Boolean = false
    private var isApplicationRunResponseFailed: Boolean = false

    // checkers
    private val testCoreInitialization = Runnable { testCoreInitializationFailed() }
    /**
     * Each check is kept in a field because removeCallbacks matches by Runnable identity. A new
     * lambda made on every call could never be cancelled.
     */
    private val testSubscribeOnLifecycle = Runnable { testSubscribeOnLifecycleFailed() }
    private val testApplicationRun = Runnable { testApplicationRunFailed() }

    // init provider data
    fun onInitProviderCalled() {
        isInitProviderCalled = true
    }

    fun onInitProviderCalledWithApp() {
        isInitProviderCalledWithApp = true
    }

    fun initProviderInitializedWatcher() {
        isInitProviderInitializedWatcher = true
    }

    // watcher data
    fun missedEventBlocked() {
        hasWatcherMissedEventBlocked = true
    }

    fun noMissedEvent() {
        noWatcherMissedEvent = true
    }

    fun missedOneEvent() {
        hasWatcherMissedOneEvent = true
    }

    fun missedTwoEvents() {
        hasWatcherMissedTwoEvents = true
    }

    // core data
    fun onCoreInitializationCalled() {
        isCoreInitializationCalled = true
        // Starts a 60000 ms timer. Each call posts the check again. One call to
        // onCoreInitializationFinished removes every pending post of this Runnable.
        checkRunner.postDelayed(testCoreInitialization, SelfDiagnostics.Tests.CORE_INITIALIZATION.checkTime)
    }

    fun onCoreInitializationFinished() {
        isCoreInitializationFinished = true
        checkRunner.removeCallbacks(testCoreInitialization)
    }

    fun onSubscribeOnLifecycleCalled() {
        isSubscribeOnLifecycleCalled = true
        // Starts a 60000 ms timer that only onAppStartCalled cancels. If no app start is seen
        // within that time, a tracking-sessions failure is reported.
        checkRunner.postDelayed(testSubscribeOnLifecycle, SelfDiagnostics.Tests.TRACKING_SESSIONS.checkTime)
    }

    fun onAppStartCalled() {
        isOnAppStartCalled = true
        checkRunner.removeCallbacks(testSubscribeOnLifecycle)
    }

    fun onActivityResumeCalled() {
        // Only recorded for the snapshot. No timer depends on it.
        isOnActivityResumeCalled = true
    }

    // application run data
    fun onApplicationRunCalled() {
        // Only the first call starts the 180000 ms timer. Repeated calls do nothing, so the
        // deadline is never pushed back or posted twice.
        if (!isApplicationRunCalled) {
            isApplicationRunCalled = true
            checkRunner.postDelayed(testApplicationRun, SelfDiagnostics.Tests.APPLICATION_RUN.checkTime)
        }
    }

    fun onApplicationRunWithDeviceIdCalled() {
        isApplicationRunWithDeviceIdCalled = true
    }

    fun onApplicationRunRequestCalled() {
        // Only the first request cancels the timer. This relies on onApplicationRunCalled having
        // run first. If the request comes earlier, nothing is pending yet, and the timer started
        // later is never cancelled.
        if (!isApplicationRunRequestCalled) {
            isApplicationRunRequestCalled = true
            checkRunner.removeCallbacks(testApplicationRun)
        }
    }

    // core tests
    private fun testCoreInitializationFailed() {
        val test = SelfDiagnostics.Tests.CORE_INITIALIZATION
        val diagnosticData = collectDiagnostic()
        onTestFailedListener(test, "core initialization was not finished", diagnosticData)
    }

    private fun testSubscribeOnLifecycleFailed() {
        val test = SelfDiagnostics.Tests.TRACKING_SESSIONS
        val diagnosticData = collectDiagnostic()
        onTestFailedListener(test, "tracking session is broken", diagnosticData)
    }

    // application run tests
    private fun testApplicationRunFailed(appServerResponse: String? = null) {
        val test = SelfDiagnostics.Tests.APPLICATION_RUN
        val diagnosticData = collectDiagnostic()

        // The server response key is added only for a non-null, non-empty string. The posted check
        // calls this method with no argument, so the default null applies there.
        if (appServerResponse?.isNotEmpty() == true) {
            diagnosticData["application_run_server_response"] = appServerResponse
        }

        onTestFailedListener(test, "applicationRun was not sent", diagnosticData)
    }

    // collect diagnostic data
    private fun collectDiagnostic(): MutableMap<String, Any> {
        // Builds a new nested map on each call from the flag values at the moment the check fires,
        // plus the current LifecycleWatcher dump. The result is mutable so
        // testApplicationRunFailed can add a key.
        return mutableMapOf(
            "init_provider" to mutableMapOf(
                "init_called" to isInitProviderCalled,
                "with_application" to isInitProviderCalledWithApp,
                "session_watcher_initialization_called" to isInitProviderInitializedWatcher
            ),
            "session_watcher" to mutableMapOf(
                "no_missed_event" to noWatcherMissedEvent,
                "missed_one_event" to hasWatcherMissedOneEvent,
                "missed_two_events" to hasWatcherMissedTwoEvents,
                "missed_event_blocked" to hasWatcherMissedEventBlocked,
                "dump" to LifecycleWatcher.getInstance().dump()
            ),
            "core" to mutableMapOf(
                "initialization_called" to isCoreInitializationCalled,
                "initialization_finished" to isCoreInitializationFinished,
                "session_tracking_subscribed" to isSubscribeOnLifecycleCalled,
                "on_app_start_called" to isOnAppStartCalled,
                "on_activity_resume_called" to isOnActivityResumeCalled
            ),
            "application_run" to mutableMapOf(
                "called" to isApplicationRunCalled,
                "with_device_id" to isApplicationRunWithDeviceIdCalled,
                "request_called" to isApplicationRunRequestCalled,
                "response_success" to isApplicationRunResponseSuccess,
                "response_failed" to isApplicationRunResponseFailed
            )
        )
    }
}
