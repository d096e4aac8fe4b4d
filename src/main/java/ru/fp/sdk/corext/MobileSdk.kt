package ru.fp.sdk.corext

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/**
 * The SDK's start: builds the upload graph from [ServiceLocator] (its context source and the
 * PrefsReader of [StateHolderFactory]), records the events sent through [reporter] (sendEvent) and
 * uploads them through [LoadFlowCoroutine] passes of the [SyncController]; [start] starts the
 * monitors and the token refresher and binds MobileSdkService, [stop] releases them. The monitors
 * report to [session]'s events.
 */
class MobileSdk(context: Context, config: ClientConfig) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val launcher = LaunchScope(scope)
    val locator = ServiceLocator(context)
    val session = StateHolder2(scope, launcher)
    private val database = lazy { RecordDatabase(locator.prefs.appContext) }
    val repository = UploadRepository(database)
    val levelStore = EncryptedLevelStore(
        locator.service.value as PrefsReader,
        EventCipher(TAG, locator.prefs, lazy { KeyRepository(KeyDatabase(database.value.writableDatabase)) }),
    )
    val sender = BatchSender(
        CheckerImpl({ config.name }, { config.alias }, MutableStateFlow(StatusReporter.sessionId)),
        levelStore, repository, session, LogDebugRef { LogHub.logDebug(TAG, it, false) },
    )
    private val sessionController = SessionController(MutableStateFlow(config))
    val controller = SyncController(
        sender, CollectorEndpoint(MutableStateFlow(config)), RequestHeaders(null),
        PinnedConnectionHandler(
            lazyOf(sessionController), lazyOf(StateBox(MutableStateFlow(null))), lazyOf(Channels(launcher)),
        ),
        MessageHandler { LogHub.logInfo(TAG, it) }, scope,
    )
    /** True from [start], once the stored level is restored, to [stop]: events wait for it. */
    private val running = MutableStateFlow(false)
    /** Where the host sends its events (sendEvent); a record that asks for a send starts a pass. */
    val reporter = StatusReporter(repository.levelFlow, running) { record, immediate ->
        if (sender.add(record, immediate)) launcher.launch(loadFlow())
    }
    /** The SDK's logs (LogHub) go to Logcat at the current level. */
    private val logger = LogcatLogger(repository.levelFlow)
    private val owner = object : ActivityOwner {}
    private val displayMonitor = DisplayMonitor(launcher, locator.prefs, session)
    private val phoneStateWorker = PhoneStateWorker(launcher, locator.prefs.appContext, session, sessionController)
    private val phoneStateTracker = PhoneStateTracker(
        launcher, logger, owner, locator.prefs, session, sessionController,
    )
    private val tokenRefresher = TokenRefresher(launcher, object : Config2 {}, owner, session)
    val service = MobileSdkServiceConnector(locator.prefs)

    fun start() {
        LogHub.loggerState.value = logger
        launcher.launch {
            repository.levelFlow.value = sender.currentLevel()
            running.value = true
        }
        // Uploads run while the SDK's service is bound.
        launcher.launch { service.serviceState.map { it != null }.collect(BooleanChangeCollector(controller)) }
        displayMonitor.start()
        phoneStateWorker.start()
        phoneStateTracker.start()
        tokenRefresher.start()
        service.bind()
        launcher.launch(loadFlow())
    }

    suspend fun stop() {
        running.value = false
        service.unbind()
        displayMonitor.watchDisplays()
        phoneStateTracker.runPendingCallback()
        phoneStateWorker.stopAndRelease()
        scope.cancel()
    }

    @Suppress("UNCHECKED_CAST")
    private fun loadFlow() = LoadFlowCoroutine(controller, null) as suspend CoroutineScope.() -> Unit

    private companion object {
        const val TAG = "MobileSdk"
    }
}
