/*
 * Keeps the user's GDPR agreement state in step with a compliance record fetched from the server.
 * Persistent values (accepted version, publisher, advertising consent, cached compliance) live in
 * CompliancePrefs, while the last received compliance is also held in memory and preferred over
 * the cached one. update fetches once under a mutex and queues caller callbacks; on failure it
 * starts a loop that retries every 30 seconds until a compliance exists. Both paths end in
 * onUpdated, which stores and caches the record, may auto-accept it and flushes queued callbacks
 * on the main thread.
 */
package games.my.mrgs.gdpr.internal

import android.content.Context
import android.util.Log
import events.EventManager
import games.my.mrgs.MRGService
import games.my.mrgs.gdpr.MRGSGDPRAcceptedAgreement
import games.my.mrgs.gdpr.MRGSGDPRAgreement
import games.my.mrgs.internal.GdprHashProvider
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.internal.SharedSettings
import games.my.mrgs.internal.api.ClientConfig
import games.my.mrgs.internal.api.HostSwapInterceptor
import games.my.mrgs.internal.api.RetryRequestInterceptorV2
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Accepted-agreement state is read from and written to versionHandler; agreement events go out
 * through eventManager.
 */
internal class ComplianceCenter(
    private val versionHandler: CompliancePrefs,
    private val eventManager: EventManager
) {

    /**
     * Serializes fetches in update so only one request runs at a time; waiters re-check compliance
     * after taking the lock.
     */
    private val mutex = Mutex()
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope, so later update calls
     * can still launch.
     */
    private val scope = CoroutineScope(
        SupervisorJob()
        + Dispatchers.Default
        + CoroutineName("MRGSGDPR")
    )

    // Set when version 1 is accepted without any previous agreement; the next received compliance is then accepted automatically
    private val firstRun = AtomicBoolean(false)

    /**
     * Callbacks waiting for a fetch result, guarded by synchronized(callbacks); each flush invokes
     * all of them and then clears the list.
     */
    private val callbacks = ArrayList<(compliance: ComplianceInfo?, error: Exception?) -> Unit>()

    /**
     * Built once at construction from the MRGService singleton, so that singleton must already be
     * an MRGServiceImpl or the cast throws.
     */
    private val api = (MRGService.getInstance() as MRGServiceImpl).let { service ->
        Api(
            service.host,
            ClientConfig.Builder()
                .connectTimeout(30_000L, TimeUnit.MILLISECONDS)
                .readTimeout(30_000L, TimeUnit.MILLISECONDS)
                .addInterceptor(RetryRequestInterceptorV2())
                .addInterceptor(HostSwapInterceptor())
                .build()
        )
    }

    /**
     * Background polling job started by startUpdatePolling and cancelled in onUpdated.
     */
    private var updateJob: Job? = null

    /**
     * Volatile because it is written from background coroutines and read from any thread.
     */
    @Volatile
    private var compliance: ComplianceInfo? = null

    fun acceptCurrentAgreement(context: Context, projectId: String, advertisingAllowed: Boolean) {
        // Acceptance is recorded only when the server version is higher than the agreed one, e.g.
        // agreed 2 and server 3.
        if (!hasNewAgreementVersion(context)) {
            Log.d("MRGSGDPR", "#acceptCurrentAgreement skipped, cause agreement already accepted")
            return
        }
        val serverVersion = getAgreementVersion(context)
        val compliance = loadCompliance(context)
        val serverPublisher = compliance?.publisher
        // Falls back to the device locale's country when no compliance is known.
        val serverCountry = compliance?.country ?: Locale.getDefault().country

        setAgreedVersion(context, serverVersion, serverPublisher, advertisingAllowed)
        eventManager.sendAgreementEvent(projectId, serverVersion, serverCountry, advertisingAllowed)
    }

    fun getAcceptedAgreement(context: Context): MRGSGDPRAcceptedAgreement? {
        val version = getAgreedVersion(context)
        // A version of -1 from the prefs means nothing has been accepted.
        if (version == -1) {
            return null
        }
        val timestamp = getAgreementTime(context)
        val advertisingAllowed = isAdvertisingAllowed(context)
        val publisher = getAgreedPublisher(context)
        val gdprHash = GdprHashProvider.getHash().orElse(GdprHashProvider.getDefaultHash()) as String
        return ComplianceAcceptedAgreement(version, timestamp, advertisingAllowed, publisher, gdprHash)
    }

    fun getAgreedPublisher(context: Context): String? {
        return versionHandler.getPublisher(context)
    }

    fun getAgreedVersion(context: Context): Int {
        return versionHandler.getVersion(context)
    }

    fun getAgreement(context: Context): MRGSGDPRAgreement {
        // An empty JSONObject gives an agreement built from no data when nothing is loaded or
        // cached.
        return ComplianceAgreement(loadCompliance(context) ?: ComplianceInfo(JSONObject()))
    }

    fun getAgreementTime(context: Context): Long {
        // Prefers the in-memory compliance and falls back to the server time saved in prefs.
        return compliance?.agreementTime ?: versionHandler.getServerTime(context)
    }

    fun getAgreementVersion(context: Context): Int {
        // Same preference as getAgreementVersion's callers rely on: in-memory first, then the
        // saved server version.
        return compliance?.agreementVersion ?: versionHandler.getServerVersion(context)
    }

    fun getCompliance(): ComplianceInfo? {
        return compliance
    }

    fun loadCompliance(context: Context): ComplianceInfo? {
        return compliance ?: versionHandler.getCompliance(context)
    }

    fun isAgreed(context: Context): Boolean {
        // Versions 0 and -1 both count as not agreed.
        return getAgreedVersion(context) >= 1
    }

    fun hasNewAgreementVersion(context: Context): Boolean {
        val agreedVersion = getAgreedVersion(context)
        val agreementVersion = getAgreementVersion(context)
        Log.w("MRGSGDPR", "hasNewAgreementVersion - agreedVersion: $agreedVersion, agreementVersion: $agreementVersion")
        return agreementVersion > agreedVersion
    }

    fun hasNewPublisher(context: Context): Boolean {
        if (!isAgreed(context)) {
            Log.d("MRGSGDPR", "#hasNewPublisher return false, cause: user has never accepted agreements")
            return false
        }
        val compliance = loadCompliance(context)
        if (compliance == null) {
            Log.d("MRGSGDPR", "#hasNewPublisher return false, cause: compliance is null.")
            return false
        }
        Log.d("MRGSGDPR", "#hasNewPublisher current compliance: $compliance")

        val agreedVersion = getAgreedVersion(context)
        Log.d("MRGSGDPR", "#hasNewPublisher agreedVersion: $agreedVersion")
        val agreedPublisher = getAgreedPublisher(context)
        Log.d("MRGSGDPR", "#hasNewPublisher agreedPublisher: $agreedPublisher")

        // Example: agreed version 2 with publisher A and a compliance whose currentVersion is 3
        // and publisher B gives true; with agreed version 1 the result is always false.
        val publisherChanged = ((compliance.currentVersion > agreedVersion)
                && (compliance.publisher != agreedPublisher)
                && (agreedVersion != 1))
        Log.d("MRGSGDPR", "#hasNewPublisher return: $publisherChanged")
        return publisherChanged
    }

    fun isAdvertisingAllowed(context: Context): Boolean {
        return versionHandler.isAdvertisingAccepted(context)
    }

    suspend fun onUpdated(context: Context, projectId: String, compliance: ComplianceInfo) {
        // Read before overwriting this.compliance, since getAgreementVersion would otherwise
        // return the new record's version.
        val previousAgreementVersion = getAgreementVersion(context)
        this.compliance = compliance
        Log.d("MRGSGDPR", "#onUpdated received a new compliance: ${this.compliance}")
        // A compliance now exists, so polling is no longer needed; its loop would also stop on the
        // next check.
        updateJob?.cancel()
        updateJob = null

        // Only records not older than the previous version are cached, e.g. previous 3 and new 2
        // keeps 2 in memory only.
        if (compliance.agreementVersion >= previousAgreementVersion) {
            Log.d("MRGSGDPR", "Cached a new agreement")
            versionHandler.saveCompliance(context, compliance)
        }

        // Set by setAgreedVersion after a first-ever acceptance of version 1; the new version is
        // accepted with the consent already stored.
        if (firstRun.get() && isAgreed(context)) {
            firstRun.set(false)
            Log.d("MRGSGDPR", "First run, auto accept new version: $compliance")
            val version = compliance.agreementVersion
            val publisher = compliance.publisher
            val country = compliance.country
            val advertisingAllowed = isAdvertisingAllowed(context)
            setAgreedVersion(context, version, publisher, advertisingAllowed)
            eventManager.sendAgreementEvent(projectId, version, country, advertisingAllowed)
        }

        val settings = SharedSettings.getInstance(context)
        // The server time is stored only when no positive delta exists yet and the server reported
        // a positive time.
        if ((settings.serverTimeDelta <= 0L)
            && (compliance.serverTime > 0L)
        ) {
            settings.serverTimeDelta = compliance.serverTime
        }

        // Queued callbacks always run on the main thread with the compliance now held.
        withContext(Dispatchers.Main) {
            synchronized(callbacks) {
                for (listener in callbacks) {
                    listener.invoke(getCompliance(), null)
                }
                callbacks.clear()
            }
        }
    }

    fun clear(context: Context) {
        versionHandler.clear(context)
    }

    fun setAgreedVersion(context: Context, version: Int, publisher: String?, advertisingAllowed: Boolean?) {
        val previous = getAcceptedAgreement(context)
        Log.d("MRGSGDPR", "#setAgreedVersion previous accepted agreement: $previous")
        // A first-ever acceptance of version 1 arms the auto-accept in onUpdated.
        if (previous == null && version == 1) {
            firstRun.set(true)
        }
        versionHandler.save(context, version, publisher, advertisingAllowed)
        Log.d("MRGSGDPR", "#setAgreedVersion new accepted agreement: ${getAcceptedAgreement(context)}")
    }

    private fun startUpdatePolling(context: Context, projectId: String, gdprHash: () -> String?) {
        // Checked once cheaply and again under synchronized(this) so two callers cannot launch two
        // polling loops.
        if (compliance != null || (updateJob?.isActive == true)) {
            return
        }
        synchronized(this) {
            if (compliance != null || (updateJob?.isActive == true)) {
                return
            }
            updateJob = scope.launch(Dispatchers.IO) {
                Log.d("MRGSGDPR", "#start compliance polling")
                // Loops until a compliance is set, by this job or by another update.
                while (getCompliance() == null) {
                    try {
                        val response = api.complianceInfo(projectId, gdprHash(), true)
                        // Skips onUpdated if the job was cancelled while the request was running.
                        if (isActive) {
                            onUpdated(context, projectId, response)
                        }
                    } catch (error: Exception) {
                        // Retry after a pause only when the request or its handling failed
                        delay(30_000L)
                    }
                }
            }
        }
    }

    fun update(context: Context, projectId: String, callback: ((ComplianceInfo?, Exception?) -> Unit)? = null) {
        scope.launch {
            // Fast path: a known compliance is delivered straight away without queuing the
            // callback.
            if (getCompliance() != null) {
                withContext(Dispatchers.Main) {
                    callback?.invoke(getCompliance(), null)
                }
                return@launch
            }
            if (callback != null) {
                synchronized(callbacks) { callbacks.add(callback) }
            }

            // Another update may have finished while this one waited for the lock; if so all
            // queued callbacks, this one included, get that result.
            mutex.withLock {
                if (getCompliance() != null) {
                    withContext(Dispatchers.Main) {
                        synchronized(callbacks) {
                            for (listener in callbacks) {
                                listener.invoke(getCompliance(), null)
                            }
                            callbacks.clear()
                        }
                    }
                    return@launch
                }

                // A factory rather than a value so each polling retry reads the current hash.
                val sdkHashFactory: () -> String? = {
                    GdprHashProvider.getHash().orElse(null) as String?
                }

                try {
                    val result = api.complianceInfo(projectId, sdkHashFactory())
                    onUpdated(context, projectId, result)
                } catch (e: Exception) {
                    Log.e("MRGSGDPR", "#update failed, cause: ${e.message}", e)
                    // On failure, polling continues in the background, while the callbacks queued
                    // so far receive the error now; callbacks queued later are served when polling
                    // succeeds via onUpdated.
                    startUpdatePolling(context, projectId, sdkHashFactory)
                    withContext(Dispatchers.Main) {
                        synchronized(callbacks) {
                            for (listener in callbacks) {
                                listener.invoke(null, e)
                            }
                            callbacks.clear()
                        }
                    }
                }
            }
        }
    }
}
