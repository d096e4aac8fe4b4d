/*
 * Keeps the compliance data fetched from the server and the user's accepted agreement, which
 * persists through ComplianceStorage. Getters prefer the in-memory compliance and fall back to
 * stored values. update fetches at most one compliance in the background under a lock and passes
 * it to onUpdated. onUpdated caches it, may auto-accept it, and notifies listeners on the main
 * thread. acceptCurrentAgreement and setAgreedVersion write the acceptance and send an accept
 * event; an agreed version of -1 means nothing has been accepted.
 */
package games.my.mrgs.gdpr.internal

import network.HttpClient
import app.util.Threads
import android.content.Context
import android.util.Log
import games.my.mrgs.MRGService
import games.my.mrgs.gdpr.MRGSGDPRAcceptedAgreement
import games.my.mrgs.gdpr.MRGSGDPRAgreement
import games.my.mrgs.internal.GdprHashStore
import games.my.mrgs.internal.InternalMrgService as MRGServiceImpl
import games.my.mrgs.internal.api.HostSwapInterceptor
import games.my.mrgs.internal.api.NoSslTrustingFactory
import games.my.mrgs.internal.api.Request2
import games.my.mrgs.gdpr.internal.statistics.EventManager as GdprEventSink
import java.io.IOException
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import org.json.JSONObject

internal class ComplianceManager(
    private val versionHandler: ComplianceStorage,
    private val eventManager: GdprEventSink
) {

    /**
     * Volatile because update reads it without the lock as a fast path, while the background task
     * writes it.
     */
    @Volatile
    private var compliance: ComplianceInfo? = null
    /**
     * Copied before each iteration, so a listener that changes the list does not break the loop.
     */
    private val listeners: MutableList<(ComplianceInfo?, Exception?) -> Unit> = arrayListOf()
    /**
     * Set when version 1 is accepted with no earlier acceptance, and consumed once by onUpdated.
     */
    private val firstRunFlag = AtomicBoolean(false)
    private val lock: Lock = ReentrantLock()
    /**
     * Base client with 5 s timeouts; each update call derives its own client from it with the
     * retry and host-swap interceptors added.
     */
    private val httpClient = HttpClient.Builder()
        .connectTimeout(5L, TimeUnit.SECONDS)
        .readTimeout(5L, TimeUnit.SECONDS)
        .sslSocketFactory(NoSslTrustingFactory.getInstanceSafe())
        .build()

    fun getCompliance(context: Context): ComplianceInfo? {
        return compliance ?: versionHandler.getLatestCompliance(context)
    }

    fun getAgreement(context: Context): MRGSGDPRAgreement {
        // With no compliance in memory or storage, the Agreement is built from an empty JSONObject
        // rather than returning null.
        return Agreement(getCompliance(context) ?: ComplianceInfo(JSONObject()))
    }

    fun getAgreedPublisher(context: Context): String? {
        return versionHandler.getPublisher(context)
    }

    fun getAgreedVersion(context: Context): Int {
        return versionHandler.getVersion(context)
    }

    fun getAgreementVersion(context: Context): Int {
        return compliance?.agreementVersion ?: versionHandler.getServerVersion(context)
    }

    fun getAgreementTime(context: Context): Long {
        return compliance?.agreementTime ?: versionHandler.getServerTime(context)
    }

    fun getAcceptedAgreement(context: Context): MRGSGDPRAcceptedAgreement? {
        val version = getAgreedVersion(context)
        // -1 marks "never accepted". hasAcceptedAgreement requires at least 1, so a stored 0 still
        // yields an object here while counting as not accepted there.
        if (version == -1) {
            return null
        }
        val agreementTime = getAgreementTime(context)
        val advertisingAccepted = isAdvertisingAccepted(context)
        val agreedPublisher = getAgreedPublisher(context)
        // The stored hash key is used when no hash is present.
        val gdprHash = GdprHashStore.getGdprHash()
            .orElse(GdprHashStore.getGdprHashKey())
        return AcceptedAgreement(
            version,
            agreementTime,
            advertisingAccepted,
            agreedPublisher.orEmpty(),
            gdprHash as String
        )
    }

    fun setAgreedVersion(
        context: Context,
        version: Int,
        publisher: String?,
        advertisingAccepted: Boolean?
    ) {
        // The previous state is read before saving, so firstRunFlag reflects what existed before
        // this call.
        val previousAccepted = getAcceptedAgreement(context)
        Log.d("MRGSGDPR", "#setAgreedVersion previous accepted agreement: $previousAccepted")
        // Example: a fresh install accepts version 1 before any compliance arrives; the flag lets
        // onUpdated later accept the version actually received.
        if (previousAccepted == null && version == 1) {
            firstRunFlag.set(true)
        }
        versionHandler.save(context, version, publisher, advertisingAccepted)
        Log.d(
            "MRGSGDPR",
            "#setAgreedVersion new accepted agreement: " + getAcceptedAgreement(context)
        )
    }

    // Storage
    fun isAdvertisingAccepted(context: Context): Boolean {
        return versionHandler.getAdvertising(context)
    }

    // Network
    fun update(
        context: Context,
        projectId: String,
        retryCount: Int = 0,
        listener: ((ComplianceInfo?, Exception?) -> Unit)? = null
    ) {
        // This fast path calls the listener on the caller's thread, while every other path calls
        // it on the main thread.
        if (compliance != null) {
            listener?.invoke(compliance, null)
            return
        }

        Threads.executeInBackground {
            try {
                lock.lock()
                // Checking again under the lock lets calls queued behind a running fetch reuse its
                // result instead of making a second request.
                if (compliance == null) {
                    val internalMrgService =
                        MRGService.getInstance() as MRGServiceImpl
                    // RetryInterceptor is added before HostSwapInterceptor; with retryCount 0 the
                    // request is made only once.
                    val updatedClient = httpClient.newBuilder()
                        .addInterceptor(
                            RetryInterceptor(
                                retryCount = retryCount
                            )
                        )
                        .addInterceptor(HostSwapInterceptor())
                        .build()
                    val request = Request2.Builder()
                        .url(internalMrgService.getStorage().getComplianceUrl(projectId))
                        .get()
                        .build()
                    val response = updatedClient.newCall(request).execute()
                    // A failure left after retries becomes an IOException and reaches the listener
                    // and every registered listener with null compliance.
                    if (!response.isSuccessful) {
                        throw IOException("Couldn't get success response: " + response.getCode())
                    }
                    val jsonString = response.body
                    if (jsonString == null || jsonString.isEmpty()) {
                        throw IOException("Response is null")
                    }
                    val root = JSONObject(jsonString)
                    // The payload must sit under "response"; a missing key throws JSONException,
                    // which the catch below reports like any other failure.
                    val complianceInfo = ComplianceInfo(root.getJSONObject("response"))
                    onUpdated(context, projectId, complianceInfo, listener)
                } else {
                    Threads.runOnMainThread { listener?.invoke(compliance, null) }
                }
            } catch (e: Exception) {
                Log.e("MRGSGDPR", "#update failed, cause: $e")
                Threads.runOnMainThread {
                    listener?.invoke(null, e)
                    for (networkListener in ArrayList(listeners)) {
                        networkListener.invoke(null, e)
                    }
                }
            } finally {
                // The lock is released on every path, including failures.
                lock.unlock()
            }
        }
    }

    fun onUpdated(
        context: Context,
        projectId: String,
        compliance: ComplianceInfo,
        listener: ((ComplianceInfo?, Exception?) -> Unit)?
    ) {
        // The old version must be read before the assignment, because getAgreementVersion prefers
        // the in-memory compliance.
        val oldAgreementVersion = getAgreementVersion(context)
        this.compliance = compliance
        Log.d("MRGSGDPR", "#onUpdated received a new compliance: ${this.compliance}")
        // Storage is updated only when the new version is not older, and an equal version
        // overwrites. Example: with 3 stored and 2 received, memory holds 2 while storage keeps 3.
        if (compliance.agreementVersion >= oldAgreementVersion) {
            Log.d("MRGSGDPR", "Cached a new agreement")
            versionHandler.saveCompliance(context, compliance)
        }

        // Version 1 was accepted before any compliance arrived: accept the received version too
        if (firstRunFlag.get() && hasAcceptedAgreement(context)) {
            // The flag is cleared before accepting, so the auto-accept runs only once.
            firstRunFlag.set(false)
            Log.d("MRGSGDPR", "First run, auto accept new version: $compliance")
            val version = compliance.agreementVersion
            val publisher = compliance.publisher
            val country = compliance.country
            // The user's earlier advertising choice carries over to the auto-accepted version.
            val advertising = isAdvertisingAccepted(context)
            setAgreedVersion(context, version, publisher, advertising)
            eventManager.sendAcceptAgreementEvent(projectId, version, country, advertising)
        }
        Threads.runOnMainThread {
            listener?.invoke(this.compliance, null)
            for (networkListener in ArrayList(listeners)) {
                networkListener.invoke(this.compliance, null)
            }
        }
    }

    // Flow
    fun acceptCurrentAgreement(
        context: Context,
        projectId: String,
        isAdvertisingAccepted: Boolean
    ) {
        // Nothing is saved or sent when the agreed version already matches or exceeds the current
        // one, so repeated calls send no duplicate events.
        if (!hasNewAgreementVersion(context)) {
            Log.d(
                "MRGSGDPR",
                "#acceptCurrentAgreement skipped, cause agreement already accepted"
            )
            return
        }
        val agreementVersion = getAgreementVersion(context)
        val compliance = getCompliance(context)
        val publisher = compliance?.publisher
        // Without compliance data, the device locale's country goes into the event.
        val country = compliance?.country ?: Locale.getDefault().country

        setAgreedVersion(context, agreementVersion, publisher, isAdvertisingAccepted)
        eventManager.sendAcceptAgreementEvent(projectId, agreementVersion, country, isAdvertisingAccepted)
    }

    // Util
    fun hasNewPublisher(context: Context): Boolean {
        if (!hasAcceptedAgreement(context)) {
            Log.d(
                "MRGSGDPR", (("#hasNewPublisher ") + "return false, cause: user has never accepted agreements")
            )
            return false
        }
        val compliance = getCompliance(context)
        if (compliance == null) {
            Log.d(
                "MRGSGDPR", (("#hasNewPublisher ") + "return false, cause: compliance is null.")
            )
            return false
        }
        Log.d("MRGSGDPR", "#hasNewPublisher current compliance: $compliance")
        val agreedVersion = getAgreedVersion(context)
        Log.d("MRGSGDPR", "#hasNewPublisher agreedVersion: $agreedVersion")
        val agreedPublisher = getAgreedPublisher(context)
        Log.d("MRGSGDPR", "#hasNewPublisher agreedPublisher: $agreedPublisher")
        // All three conditions must hold. Example: agreed 2 with publisher "A" and compliance
        // publisherAgreementVersion 3 with publisher "B" gives true; with agreed version 1 it
        // gives false.
        val isNewPublisher =
            compliance.publisherAgreementVersion > agreedVersion && compliance.publisher != agreedPublisher && agreedVersion != 1
        Log.d("MRGSGDPR", "#hasNewPublisher return: $isNewPublisher")
        return isNewPublisher
    }

    fun hasAcceptedAgreement(context: Context): Boolean {
        val agreedVersion = getAgreedVersion(context)
        return agreedVersion >= 1
    }

    fun hasNewAgreementVersion(context: Context): Boolean {
        val agreedVersion = getAgreedVersion(context)
        val updatedVersion = getAgreementVersion(context)
        Log.w(
            "MRGSGDPR",
            "hasNewAgreementVersion - agreedVersion: $agreedVersion, agreementVersion: $updatedVersion"
        )
        // The comparison is strict, so agreed 2 against server 3 is true and 3 against 3 is false.
        // A never-accepted -1 is lower than any version of 0 or more.
        return updatedVersion > agreedVersion
    }

    fun resetAgreement(context: Context) {
        // Only storage is cleared; the in-memory compliance and firstRunFlag stay as they are.
        versionHandler.clear(context)
    }
}
