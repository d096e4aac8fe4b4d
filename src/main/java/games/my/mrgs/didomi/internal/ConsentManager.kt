/*
 * Passes Didomi consent results on to Firebase Analytics and to an analytics component, reaching
 * both only through reflection by class name. On a consent change, the current user status is read
 * from Didomi. Its enabled vendors are turned into Firebase consent type to status pairs, and
 * these are passed to FirebaseAnalytics.setConsent. When the consent status becomes available, the
 * analytics component is notified first and Firebase collection is enabled afterwards. The
 * enableFirebaseConsentSetting flag gates every Firebase call, and each reflective step catches
 * and logs its own failures instead of throwing.
 */
package games.my.mrgs.didomi.internal

import android.content.Context
import android.util.Log
import androidx.annotation.RestrictTo
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService
import games.my.mrgs.didomi.MRGSDidomiListener
import games.my.mrgs.internal.MRGSReflection
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.models.UserStatus

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class ConsentManager(
        private val didomi: Didomi
): EventListener(), MRGSDidomiListener {

    /**
     * False by default, so no Firebase call is made until enableFirebaseConsentSetting(true) has
     * been called.
     */
    private var enableFirebaseConsentSetting = false

    private fun enableFirebaseAnalyticsCollections() {
        if (enableFirebaseConsentSetting) {
            try {
                // Gets the FirebaseAnalytics singleton via getInstance(Context) using the app
                // context. Unlike setFirebaseConsent, no class-existence check comes first, so a
                // missing Firebase shows up here as a logged error.
                val firebaseInstance: Any? = MRGSReflection.invokeStaticMethodWithResult(
                        FIREBASE_ANALYTICS_CLASS,
                        "getInstance",
                        arrayOf(Context::class.java),
                        arrayOf(MRGService.getAppContext())
                )
                MRGSLog.d("Invoke FirebaseAnalytics setAnalyticsCollectionEnabled with: true")
                MRGSReflection.invokeDynamicMethod(
                        firebaseInstance,
                        "setAnalyticsCollectionEnabled",
                        arrayOf(Boolean::class.java),
                        true
                )
            } catch (throwable: Throwable) {
                Log.e("MRGSDidomi", "Couldn't call FirebaseAnalytics#setAnalyticsCollectionEnabled", throwable)
            }
        }
    }

    /**
     * Looks up the GRANTED or DENIED constant of Firebase's ConsentStatus enum by name. If the
     * lookup throws, it returns null, and the caller then skips every type that depends on that
     * status.
     */
    private fun getConsentStatus(isGranted: Boolean): Any? {
        return try {
            return when {
                isGranted -> MRGSReflection.getEnumValue(CONSENT_STATUS_ENUM, "GRANTED")
                else -> MRGSReflection.getEnumValue(CONSENT_STATUS_ENUM, "DENIED")
            }
        } catch (throwable: Throwable) {
            Log.e("MRGSDidomi", "Couldn't get FirebaseAnalytics.ConsentStatus", throwable)
            null
        }
    }

    /**
     * The type must be a ConsentType constant name. If that name is unknown to the Firebase
     * version present, the result is null, and only that one type is left out of the map.
     */
    private fun getConsentType(type: String): Any? {
        return try {
            MRGSReflection.getEnumValue(CONSENT_TYPE_ENUM, type)
        } catch (throwable: Throwable) {
            Log.e("MRGSDidomi", "Couldn't get FirebaseAnalytics.ConsentType", throwable)
            null
        }
    }

    private fun setFirebaseConsent(userStatus: UserStatus) {
        if (!enableFirebaseConsentSetting) return
        // Checks all three classes up front, so a build without Firebase Analytics logs one debug
        // line and sends nothing.
        if (!MRGSReflection.isClassExists(FIREBASE_ANALYTICS_CLASS)
                || !MRGSReflection.isClassExists(CONSENT_STATUS_ENUM)
                || !MRGSReflection.isClassExists(CONSENT_TYPE_ENUM)) {
            Log.d("MRGSDidomi", "Couldn't find all FirebaseAnalytics classes.")
            return
        }

        // Keys and values are reflectively obtained enum constants, so both are typed Any.
        val consentsMap = mutableMapOf<Any, Any>()

        // Only the global enabled vendor set is read, and a vendor missing from it counts as
        // DENIED. Example: enabled = {"google"} gives ANALYTICS_STORAGE DENIED, while AD_STORAGE,
        // AD_USER_DATA and AD_PERSONALIZATION are all GRANTED.
        val vendors = userStatus.vendors.global.enabled
        // Didomi vendor IDs of Google Analytics and Google Ads
        val googleAnalytics = vendors.contains("c:googleana-4TXnJigR")
        val googleAds = vendors.contains("google")

        val consentGoogleAnalytics = getConsentStatus(googleAnalytics)
        val consentGoogleAds = getConsentStatus(googleAds)

        if (consentGoogleAnalytics != null) {
            val analyticsType = getConsentType("ANALYTICS_STORAGE")
            if (analyticsType != null) {
                consentsMap[analyticsType] = consentGoogleAnalytics
            }
        }

        // A single ads decision fans out to three Firebase consent types.
        if (consentGoogleAds != null) {
            val storageType = getConsentType("AD_STORAGE")
            val userDataType = getConsentType("AD_USER_DATA")
            val personalizationType = getConsentType("AD_PERSONALIZATION")

            if (storageType != null) consentsMap[storageType] = consentGoogleAds
            if (userDataType != null) consentsMap[userDataType] = consentGoogleAds
            if (personalizationType != null) consentsMap[personalizationType] = consentGoogleAds
        }

        // The map is empty only when every enum lookup failed, and in that case setConsent is not
        // called.
        if (consentsMap.isEmpty()) return

        try {
            val firebaseInstance: Any? = MRGSReflection.invokeStaticMethodWithResult(
                    FIREBASE_ANALYTICS_CLASS,
                    "getInstance",
                    arrayOf(Context::class.java),
                    arrayOf(MRGService.getAppContext())
            )
            MRGSLog.d("Invoke FirebaseAnalytics set consent method with: $consentsMap")
            // Map::class.java resolves to java.util.Map, which is the parameter type the
            // reflective lookup needs to match setConsent.
            MRGSReflection.invokeDynamicMethod(
                    firebaseInstance,
                    "setConsent",
                    arrayOf(Map::class.java),
                    consentsMap
            )
        } catch (throwable: Throwable) {
            Log.e("MRGSDidomi", "Couldn't call FirebaseAnalytics#setConsent", throwable)
        }
    }

    /**
     * Rebuilds consent from the full current user status rather than from the event, so every
     * change resends the whole set of consents.
     */
    override fun consentChanged(event: ConsentChangedEvent) {
        setFirebaseConsent(didomi.userStatus)
    }

    /**
     * Affects only calls made afterwards. Consent changes that happened earlier are not replayed.
     */
    fun enableFirebaseConsentSetting(isEnabled: Boolean) {
        enableFirebaseConsentSetting = isEnabled
    }

    private fun didReceiveConsentStatus() {
        try {
            // Chains three calls: MRGSAnalytics.getInstance(), then getAppsFlyer() on its result,
            // then onCMPConsentCollectionFinished(). A failure anywhere in the chain, including a
            // missing class, is logged as one error.
            val appsFlyerInstance: Any? = MRGSReflection.invokeStaticMethodWithResult(
                    "games.my.mrgs.analytics.MRGSAnalytics",
                    "getInstance"
            ).run{
                MRGSReflection.invokeDynamicMethod(this, "getAppsFlyer")
            }
            MRGSReflection.invokeDynamicMethod(appsFlyerInstance, "onCMPConsentCollectionFinished")
        } catch (throwable: Throwable) {
            Log.e("MRGSDidomi", "Couldn't call MRGSAnalytics", throwable)
        }
    }

    /**
     * The two steps catch their own errors, so a failure in the first still lets Firebase
     * collection be enabled.
     */
    override fun onReceiveConsentStatus() {
        didReceiveConsentStatus()
        enableFirebaseAnalyticsCollections()
    }

    companion object {
        private const val FIREBASE_ANALYTICS_CLASS = "com.google.firebase.analytics.FirebaseAnalytics"

        /**
         * The dollar sign is escaped so it stays literal, which forms the binary name of the
         * nested enum.
         */
        private const val CONSENT_STATUS_ENUM = "$FIREBASE_ANALYTICS_CLASS\$ConsentStatus"

        private const val CONSENT_TYPE_ENUM = "$FIREBASE_ANALYTICS_CLASS\$ConsentType"
    }
}
