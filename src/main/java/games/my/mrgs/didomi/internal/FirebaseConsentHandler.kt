/*
 * Forwards Didomi vendor consent to Firebase Analytics and tells MRGSAnalytics that consent
 * collection has finished. Both are reached only through reflection, so neither library has to be
 * present. consentChanged maps the analytics vendor to ANALYTICS_STORAGE and the ad vendor to
 * three ad consent types, then calls setConsent. onReceiveConsentStatus notifies AppsFlyer and
 * turns on analytics collection. Firebase calls happen only after setFirebaseConsentEnabled(true),
 * and every reflective failure is logged and swallowed.
 */
package games.my.mrgs.didomi.internal

import android.content.Context
import android.util.Log

import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService
import games.my.mrgs.didomi.MRGSDidomiListener
import games.my.mrgs.internal.Reflection

import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.models.UserStatus

/**
 * Pass Didomi consent set to Firebase Analytics.
 */
internal class FirebaseConsentHandler constructor(
    private val didomi: Didomi
) : EventListener(), MRGSDidomiListener {

    companion object {
        private const val AD_CONSENT_VENDOR = "google"
        private const val ANA_CONSENT_VENDOR = "c:googleana-4TXnJigR"
        private const val FIREBASE_ANALYTICS = "com.google.firebase.analytics.FirebaseAnalytics"
        private const val FIREBASE_CONSENT_STATUS = "com.google.firebase.analytics.FirebaseAnalytics\$ConsentStatus"
        private const val FIREBASE_CONSENT_TYPE = "com.google.firebase.analytics.FirebaseAnalytics\$ConsentType"
        private const val LOG_TAG = "MRGSDidomi"
    }

    /**
     * Defaults to false, so both Firebase paths do nothing until enabled; the AppsFlyer notice
     * ignores this flag.
     */
    private var firebaseConsentEnabled: Boolean = false

    fun setFirebaseConsentEnabled(enabled: Boolean) {
        this.firebaseConsentEnabled = enabled
    }

    @Suppress("TooGenericExceptionCaught")
    override fun onReceiveConsentStatus() {
        // Each call catches its own failures, so a missing analytics module does not stop
        // collection from being enabled.
        notifyAnalyticsConsentFinished()
        enableFirebaseCollection()
    }

    override fun consentChanged(event: ConsentChangedEvent) {
        // Rereads the full status from didomi instead of the event, so every change re-sends both
        // consent kinds.
        applyConsent(didomi.userStatus)
    }

    @Suppress("SwallowedException", "TooGenericExceptionCaught", "NestedBlockDepth")
    private fun applyConsent(userStatus: UserStatus) {
        if (!firebaseConsentEnabled) {
            return
        }

        // All three classes must resolve before any enum lookup or call, so an app without
        // Firebase Analytics only gets a debug log.
        if (!Reflection.classExists(FIREBASE_ANALYTICS)
            || !Reflection.classExists(FIREBASE_CONSENT_STATUS)
            || !Reflection.classExists(FIREBASE_CONSENT_TYPE)
        ) {
            Log.d(LOG_TAG, "Couldn't find all FirebaseAnalytics classes.")
            return
        }

        val consentMap = mutableMapOf<Any, Any>()
        val vendors = userStatus.vendors.global
        // Only membership in the enabled set grants consent: a vendor that is disabled or simply
        // absent maps to DENIED.
        val analyticsConsent = getConsentStatus(vendors.enabled.contains(ANA_CONSENT_VENDOR))
        val adsConsent = getConsentStatus(vendors.enabled.contains(AD_CONSENT_VENDOR))

        // A null status or type means the enum lookup failed; that entry is left out rather than
        // sent with a guess.
        if (analyticsConsent != null) {
            getConsentType("ANALYTICS_STORAGE")?.let { key ->
                consentMap[key] = analyticsConsent
            }
        }

        // One ads decision fills AD_STORAGE, AD_USER_DATA and AD_PERSONALIZATION, e.g.
        // AD_CONSENT_VENDOR enabled sends GRANTED for all three.
        if (adsConsent != null) {
            getConsentType("AD_STORAGE")?.let { key ->
                consentMap[key] = adsConsent
            }
            getConsentType("AD_USER_DATA")?.let { key ->
                consentMap[key] = adsConsent
            }
            getConsentType("AD_PERSONALIZATION")?.let { key ->
                consentMap[key] = adsConsent
            }
        }

        // An empty map skips the call entirely, so failed lookups never send a blank consent
        // update.
        if (consentMap.isNotEmpty()) {
            try {
                val firebaseAnalytics = Reflection.invokeStaticWithArgs(
                    FIREBASE_ANALYTICS,
                    "getInstance",
                    arrayOf(Context::class.java),
                    MRGService.getAppContext()
                )
                MRGSLog.d("Invoke FirebaseAnalytics set consent method with: $consentMap")
                // The parameter type is given as java.util.Map to match the Java signature of
                // setConsent; the Kotlin mutable map is a java.util.Map at runtime.
                Reflection.invokeMethodWithArgs(
                    firebaseAnalytics,
                    "setConsent",
                    arrayOf(java.util.Map::class.java),
                    consentMap
                )
            } catch (e: Throwable) {
                Log.e(LOG_TAG, "Couldn't call FirebaseAnalytics#setConsent", e)
            }
        }
    }

    @Suppress("SwallowedException")
    private fun getConsentType(type: String): Any? {
        return try {
            Reflection.getEnumValue(FIREBASE_CONSENT_TYPE, type)
        } catch (e: Throwable) {
            Log.e(LOG_TAG, "Couldn't get FirebaseAnalytics.ConsentType", e)
            null
        }
    }

    @Suppress("SwallowedException")
    private fun getConsentStatus(granted: Boolean): Any? {
        return try {
            when {
                granted -> Reflection.getEnumValue(FIREBASE_CONSENT_STATUS, "GRANTED")
                else -> Reflection.getEnumValue(FIREBASE_CONSENT_STATUS, "DENIED")
            }
        } catch (e: Throwable) {
            Log.e(LOG_TAG, "Couldn't get FirebaseAnalytics.ConsentStatus", e)
            null
        }
    }

    @Suppress("SwallowedException", "TooGenericExceptionCaught")
    private fun enableFirebaseCollection() {
        // Same gate as applyConsent, so collection is switched on only when consent forwarding is
        // enabled.
        if (!firebaseConsentEnabled) {
            return
        }

        try {
            val firebaseAnalytics = Reflection.invokeStaticWithArgs(
                FIREBASE_ANALYTICS,
                "getInstance",
                arrayOf(Context::class.java),
                MRGService.getAppContext()
            )
            MRGSLog.d("Invoke FirebaseAnalytics setAnalyticsCollectionEnabled with: true")
            Reflection.invokeMethodWithArgs(
                firebaseAnalytics,
                "setAnalyticsCollectionEnabled",
                arrayOf(java.lang.Boolean.TYPE),
                true
            )
        } catch (e: Throwable) {
            Log.e(LOG_TAG, "Couldn't call FirebaseAnalytics#setAnalyticsCollectionEnabled", e)
        }
    }

    @Suppress("SwallowedException", "TooGenericExceptionCaught")
    private fun notifyAnalyticsConsentFinished() {
        try {
            // Resolves MRGSAnalytics.getInstance, getAppsFlyer and onCMPConsentCollectionFinished
            // by name; any missing step is logged and skipped.
            val mrgsAnalytics = Reflection.invokeStatic("games.my.mrgs.analytics.MRGSAnalytics", "getInstance")
            val appsFlyer = Reflection.invokeMethod(mrgsAnalytics, "getAppsFlyer")
            Reflection.invokeMethod(appsFlyer, "onCMPConsentCollectionFinished")
        } catch (e: Throwable) {
            Log.e(LOG_TAG, "Couldn't call MRGSAnalytics", e)
        }
    }
}
