/*
 * Wraps the Didomi consent SDK singleton behind the MRGSDidomi API and adds two optional guards
 * around its initialization: a coroutine timeout and a country check done through Api. setup
 * stores the application and parameters, then initializeDidomi arms both guards before calling
 * Didomi.initialize. If either guard fires while Didomi is still not ready, it cancels the other
 * and reports its skip reason to the Firebase consent sync and to the app listener. Didomi's ready
 * event cancels both guards. The two job fields are shared between these paths and are read and
 * written under synchronized(this), so setInitTimeout and setCheckCountryBeforeInit only affect
 * initializations that start after they are called.
 */
package games.my.mrgs.didomi.internal

import app.util.Threads
import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log

import androidx.fragment.app.FragmentActivity

import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService
import games.my.mrgs.didomi.MRGSDidomi
import games.my.mrgs.didomi.MRGSDidomiListener
import games.my.mrgs.didomi.internal.api.Api
import games.my.mrgs.didomi.internal.ui.ProxyNoticeActivity
import games.my.mrgs.didomi.internal.ui.ProxyPreferenceActivity
import games.my.mrgs.internal.InternalMrgService as MRGServiceImpl

import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.ReadyEvent
import io.didomi.sdk.functionalinterfaces.DidomiEventListener
import io.didomi.sdk.models.CurrentUserStatus
import io.didomi.sdk.models.UserStatus

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class MRGSDidomiImpl : MRGSDidomi() {

    /**
     * The SDK singleton; every listener added in this class is registered on it, so this instance
     * and the SDK share one event stream.
     */
    private val didomi: Didomi = Didomi.getInstance()

    private val api: Api
    private val autoReInitializer: DidomiAutoReInitializer
    private val firebaseConsent: FirebaseConsentSync
    private val consentCollector: DidomiMetricsListener

    /**
     * Kept from the first setup call and reused, together with initParams, by onReInitialize;
     * initParams is replaced on every setup.
     */
    private var application: Application? = null
    private var initParams: DidomiInitializeParameters? = null
    /**
     * Seconds, converted to milliseconds in startInitTimeout; zero or a negative value disables
     * the timeout.
     */
    private var initTimeout = 0
    private var checkCountryBeforeInit = false

    /**
     * The proxy currently registered for the app listener, kept so it can be unregistered when the
     * listener is replaced or cleared.
     */
    private var onDidomiListener: DidomiListenerProxy? = null

    /**
     * Each job field is non-null only while its guard is pending; the handlers and the ready
     * listener set it back to null.
     */
    private var initTimeoutJob: Job? = null
    private var checkCountryJob: Job? = null
    /**
     * SupervisorJob keeps a failing guard coroutine from cancelling the scope and with it the
     * other guard.
     */
    private val scope: CoroutineScope = CoroutineScope(
        Dispatchers.Default + SupervisorJob() + CoroutineName("MRGSDidomi")
    )

    init {
        // The cast requires the service instance to be the internal implementation, whose storage
        // supplies the URLs for Api.
        val mrgServiceImpl = MRGService.getInstance() as MRGServiceImpl
        val urlProvider = mrgServiceImpl.storage
        api = Api(urlProvider)

        autoReInitializer = DidomiAutoReInitializer(didomi, ::onReInitialize)
        firebaseConsent = FirebaseConsentSync(didomi)
        consentCollector = DidomiMetricsListener(didomi)

        // Cancel the pending init timeout and country check once Didomi is ready.
        didomi.addEventListener(object : EventListener() {
            // Only the first ready event cancels the guards; later ready events, such as those
            // after a re-initialization, skip this block.
            private val initialized = AtomicBoolean(false)
            override fun ready(event: ReadyEvent) {
                if (initialized.compareAndSet(false, true)) {
                    synchronized(this@MRGSDidomiImpl) {
                        initTimeoutJob?.run {
                            cancel()
                            Log.d("MRGSDidomi", "Init timeout canceled")
                            initTimeoutJob = null
                        }
                        checkCountryJob?.run {
                            cancel()
                            Log.d("MRGSDidomi", "Country checking canceled")
                            checkCountryJob = null
                        }
                    }
                }
            }
        })
        didomi.addEventListener(autoReInitializer)
        didomi.addEventListener(consentCollector)
        didomi.addEventListener(firebaseConsent)
        // A second proxy that feeds events to firebaseConsent; it stays registered, unlike the app
        // listener proxy below.
        didomi.addEventListener(DidomiListenerProxy(didomi, firebaseConsent))
    }

    // region MRGSDidomi API

    override fun setOnDidomiListener(listener: MRGSDidomiListener?) {
        MRGSLog.function()
        // The previous proxy is removed first so an old listener is never notified beside the new
        // one; a null listener only unregisters.
        onDidomiListener?.run {
            didomi.removeEventListener(this)
        }
        onDidomiListener = if (null != listener) {
            DidomiListenerProxy(didomi, listener).also {
                didomi.addEventListener(it)
            }
        } else {
            null
        }
    }

    override fun reset() {
        didomi.reset()
    }

    override fun setAutoReInitialize(enabled: Boolean) {
        MRGSLog.d("MRGSDidomi#setAutoReInitialize: $enabled")
        autoReInitializer.setEnabled(enabled)
    }

    override fun setInitTimeout(timeout: Int) {
        Log.d("MRGSDidomi", "#setInitTimeout: $timeout")
        // Read by startInitTimeout on the next initializeDidomi call; an already running timeout
        // keeps its old value.
        initTimeout = timeout
    }

    override fun setCheckCountryBeforeInit(enabled: Boolean) {
        Log.d("MRGSDidomi", "#setCheckCountryBeforeInit: $enabled")
        checkCountryBeforeInit = enabled
    }

    override fun enableFirebaseConsentSetting(enabled: Boolean) {
        firebaseConsent.setFirebaseConsentEnabled(enabled)
    }

    override fun setup(context: Context, apiKey: String) {
        MRGSLog.function()
        // An empty key fails with IllegalArgumentException before the SDK is touched.
        require(apiKey.isNotEmpty()) { "Didomi apiKey cannot be null or empty." }
        setup(context, DidomiInitializeParameters(apiKey))
    }

    override fun setup(context: Context, params: DidomiInitializeParameters) {
        MRGSLog.function()
        // Only the first context is used; contexts from later setup calls are ignored.
        if (null == application) {
            application = context.applicationContext as Application
        }
        initParams = params
        initializeDidomi(application as Application, params)
    }

    override fun showPreferences(activity: FragmentActivity) {
        MRGSLog.function()
        showPreferences(activity, null)
    }

    override fun showPreferences(activity: FragmentActivity, views: MRGSDidomi.Views?) {
        MRGSLog.function()
        // Waits for the SDK to be ready, then calls showPreferences through
        // Threads.executeInBackground; exceptions are logged and not rethrown.
        didomi.onSafeReady {
            Threads.executeInBackground {
                try {
                    didomi.showPreferences(activity, views?.originalView)
                } catch (e: Exception) {
                    MRGSLog.error("MRGSDidomi#showPreferences failed, cause: ${e.message}", e)
                }
            }
        }
    }

    override fun showPreferences(activity: Activity) {
        MRGSLog.function()
        showPreferences(activity, null)
    }

    override fun showPreferences(activity: Activity, views: MRGSDidomi.Views?) {
        MRGSLog.function()

        // A FragmentActivity can host the SDK UI directly; any other activity goes through a proxy
        // activity.
        if (activity is FragmentActivity) {
            showPreferences(activity, views)
            return
        }

        didomi.onSafeReady {
            ProxyPreferenceActivity.launch(activity, views?.originalView)
        }
    }

    override fun showNotice(activity: FragmentActivity) {
        MRGSLog.function()
        // Unlike the other UI methods, this path does not wait for readiness; it hands the
        // activity to setupUI at once.
        Threads.executeInBackground {
            try {
                didomi.setupUI(activity)
            } catch (e: Exception) {
                MRGSLog.error("MRGSDidomi#showNotice failed, cause: ${e.message}", e)
            }
        }
    }

    override fun showNotice(activity: Activity) {
        MRGSLog.function()

        if (activity is FragmentActivity) {
            showNotice(activity)
            return
        }

        didomi.onSafeReady {
            // The proxy notice screen is launched only when the SDK says the user's status still
            // has to be collected.
            if (didomi.shouldUserStatusBeCollected()) {
                ProxyNoticeActivity.launch(activity)
            }
        }
    }

    override fun addEventListener(listener: DidomiEventListener) {
        MRGSLog.function()
        didomi.addEventListener(listener)
    }

    override fun removeEventListener(listener: DidomiEventListener) {
        MRGSLog.function()
        didomi.removeEventListener(listener)
    }

    override fun getCurrentUserStatus(): CurrentUserStatus? {
        MRGSLog.function()
        // Returns null when the SDK throws, for example when it is not initialized.
        var currentUserStatus: CurrentUserStatus? = null
        try {
            currentUserStatus = didomi.currentUserStatus
        } catch (e: Exception) {
            MRGSLog.d("MRGSDidomi#getCurrentUserStatus failed, cause: $e")
        }
        return currentUserStatus
    }

    override fun getUserStatus(): UserStatus? {
        MRGSLog.function()
        var userStatus: UserStatus? = null
        try {
            userStatus = didomi.userStatus
        } catch (e: Exception) {
            MRGSLog.d("MRGSDidomi#getUserStatus failed, cause: $e")
        }
        return userStatus
    }

    override fun hasAcceptedAdvertising(): Boolean {
        MRGSLog.function()
        // When consent is not required this returns true without reading the status; when the read
        // throws it returns false.
        if (!isConsentRequired()) return true
        var accepted = false
        try {
            accepted = didomi.userStatus.purposes.isPurposeAccepted("cookies")
        } catch (e: Exception) {
            MRGSLog.d("MRGSDidomi#hasAcceptedAdvertising failed, cause: $e")
        }
        return accepted
    }

    override fun hasAcceptedAgreement(): Boolean {
        MRGSLog.function()
        return didomi.hasAcceptedAgreement()
    }

    override fun hasAcceptedPersonalizedAdvertising(): Boolean {
        MRGSLog.function()
        // All three purposes must be accepted; hasAcceptedAdvertising repeats the consent-required
        // check and the "cookies" lookup.
        if (!isConsentRequired()) return true
        // If the user has given the consent for creating a profile
        // and selecting personalized ads.
        var accepted = false
        try {
            val purposes = didomi.userStatus.purposes
            accepted = hasAcceptedAdvertising()
                    && purposes.isPurposeAccepted("create_ads_profile")
                    && purposes.isPurposeAccepted("select_personalized_ads")
        } catch (e: Exception) {
            MRGSLog.d("MRGSDidomi#hasAcceptedPersonalizedAdvertising failed, cause: $e")
        }
        return accepted
    }

    override fun isConsentRequired(): Boolean {
        MRGSLog.function()
        // Falls back to false when the SDK throws, so the hasAccepted methods above then return
        // true.
        var isRequired = false
        try {
            isRequired = didomi.isConsentRequired
        } catch (e: Exception) {
            MRGSLog.d("MRGSDidomi#isConsentRequired failed, cause: $e")
        }
        return isRequired
    }

    override fun shouldUserStatusBeCollected(): Boolean {
        MRGSLog.function()
        var isCollected = false
        try {
            isCollected = didomi.shouldUserStatusBeCollected()
        } catch (e: Exception) {
            MRGSLog.d("MRGSDidomi#shouldUserStatusBeCollected failed, cause: $e")
        }
        return isCollected
    }

    // endregion

    /**
     * Hands the current vendor choice to Firebase again (the module calls it when an activity
     * stops); nothing before the consent SDK is ready.
     */
    fun syncConsent() {
        if (!didomi.isReady) return
        try {
            firebaseConsent.syncAnalyticsConsent(didomi.userStatus.vendors.global.enabled)
        } catch (e: Exception) {
            MRGSLog.d("MRGSDidomi#syncConsent failed, cause: $e")
        }
    }

    // region AutoReInitialize API

    private fun onReInitialize() {
        // The casts throw if setup has never run; that case is caught and logged as a skipped
        // re-initialization.
        try {
            initializeDidomi(application as Application, initParams as DidomiInitializeParameters)
        } catch (e: Exception) {
            MRGSLog.d("MRGSDidomi, re-initialization skipped, cause: ${e.message}")
        }
    }

    // endregion

    // region Didomi initialization
    fun initializeDidomi(application: Application, params: DidomiInitializeParameters) {
        try {
            Log.d("MRGSDidomi", "Starting initialization")
            startInitTimeout()
            checkCountry(application, params)
            didomi.initialize(application, params)
        } catch (e: Exception) {
            Log.e("MRGSDidomi", "Couldn't initialize Didomi cause: ${e.message}", e)
        }
    }

    // endregion

    // region Internal

    fun consentCollectorCheck() {
        // Delegates to the metrics listener created in init.
        consentCollector.enableMetrics()
    }

    private fun startInitTimeout() {
        var timeout = initTimeout
        val timeoutJob = initTimeoutJob
        // A first check without the lock, repeated under the lock because the ready listener and
        // both handlers change the jobs while holding the same monitor. Example: initTimeout 5
        // gives a 5000 ms delay.
        if (didomi.isReady() || timeout <= 0 || timeoutJob != null) return

        synchronized(this) {
            timeout = initTimeout
            val timeoutJobInternal = initTimeoutJob
            if (didomi.isReady() || timeout <= 0 || timeoutJobInternal != null) return

            Log.d("MRGSDidomi", "Starting initialization timeout: $timeout")
            initTimeoutJob = scope.launch {
                val timeoutMillis = TimeUnit.SECONDS.toMillis(timeout.toLong())
                delay(timeoutMillis)
                // Reached only if the delay was not cancelled, that is, if neither the ready event
                // nor a negative country result cancelled this job first.
                handleInitTimeout()
            }
        }
    }

    private fun handleInitTimeout() {
        // Clears its own job reference; if Didomi became ready meanwhile, nothing is reported.
        initTimeoutJob = null
        synchronized(this) {
            if (didomi.isReady()) {
                Log.d(
                    "MRGSDidomi",
                    "Couldn't stop Didomi init by timeout, cause: Didomi is ready now."
                )
                return
            }
        }
        Log.d("MRGSDidomi", "Init timeout trigger was reached.")
        // The pending country check is cancelled so the same initialization is not reported as
        // skipped a second time.
        checkCountryJob?.run {
            cancel()
            checkCountryJob = null
        }
        with(MRGSDidomi.InitializationSkipReason.TIMEOUT) {
            firebaseConsent.onInitializationSkipped(this)
            // The listener is called on the main thread, while firebaseConsent is notified on the
            // coroutine's thread.
            Threads.runOnMainThread {
                onDidomiListener?.onInitializationSkipped(this)
            }
        }
    }

    private fun checkCountry(application: Application, parameters: DidomiInitializeParameters) {
        val enabled = checkCountryBeforeInit
        val job = checkCountryJob
        // The same double-checked pattern as startInitTimeout, guarding checkCountryJob.
        if (didomi.isReady() || !enabled || job != null) return

        synchronized(this) {
            val enabledInternal = checkCountryBeforeInit
            val jobInternal = checkCountryJob
            if (didomi.isReady() || !enabledInternal || jobInternal != null) return

            Log.d("MRGSDidomi", "Starting country checking")
            checkCountryJob = scope.launch {
                // If the job is cancelled while this call runs, the isActive check keeps a late
                // result from being reported.
                val shouldInit = api.shouldInitializeDidomi(application, parameters.apiKey)
                if (isActive) {
                    handleCountryCheck(shouldInit)
                }
            }
        }
    }

    private fun handleCountryCheck(shouldInitialize: Boolean) {
        // A true result ends the check without reporting anything; a false result while Didomi is
        // not ready cancels the timeout and reports NOT_TCF_COUNTRY.
        checkCountryJob = null
        if (shouldInitialize) {
            Log.d(
                "MRGSDidomi",
                "Couldn't stop Didomi init by country, cause: Didomi should be initialized."
            )
            return
        }
        synchronized(this) {
            if (didomi.isReady()) {
                Log.d(
                    "MRGSDidomi",
                    "Couldn't stop Didomi init by country, cause: Didomi is ready now."
                )
                return
            }
        }
        Log.d("MRGSDidomi", "Check country trigger was reached.")
        initTimeoutJob?.run {
            cancel()
            initTimeoutJob = null
        }
        with(MRGSDidomi.InitializationSkipReason.NOT_TCF_COUNTRY) {
            firebaseConsent.onInitializationSkipped(this)
            // As with the timeout, only the app listener callback is posted to the main thread.
            Threads.runOnMainThread {
                onDidomiListener?.onInitializationSkipped(this)
            }
        }
    }

    // endregion
}
