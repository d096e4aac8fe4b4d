/*
 * Mirrors Didomi consent into Firebase Analytics once setFirebaseConsentEnabled(true) has been
 * called and Firebase is available. Consent changes save the enabled vendor ids that matter to
 * Firebase under "didomi.enabled_vendors" and push the consent flags. A finished consent status,
 * or a skipped initialization, is reported to ConsentStatusTracker whether or not the sync is on.
 * A skip then grants both flags for a non-TCF country and replays the saved ids after a timeout.
 * Every Firebase call needs the app context and logs an error when it is null.
 */
package games.my.mrgs.didomi.internal

import android.util.Log
import games.my.mrgs.MRGS
import games.my.mrgs.MRGService
import games.my.mrgs.didomi.MRGSDidomi
import games.my.mrgs.didomi.MRGSDidomiListener
import games.my.mrgs.internal.ConsentStatus
import games.my.mrgs.internal.ConsentStatusTracker
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener

class FirebaseConsentSync(
    private val didomi: Didomi
) : EventListener(), MRGSDidomiListener {

    /**
     * Off by default, so no Firebase call happens until it is set to true.
     */
    private var firebaseConsentEnabled = false

    fun setFirebaseConsentEnabled(value: Boolean) {
        firebaseConsentEnabled = value
        // The flag is kept even when Firebase is missing; each sync rechecks availability, so
        // those calls do nothing.
        if (value && !isFirebaseAvailable()) {
            Log.w(
                "MRGSDidomi",
                "enableFirebaseConsentSetting is ignored, cause: " +
                    "Couldn't find FirebaseAnalytics in the project."
            )
        }
    }

    fun syncAnalyticsCollection() {
        if (firebaseConsentEnabled && isFirebaseAvailable()) {
            val context = MRGService.getAppContext()
            if (context != null) {
                // Only ever enables collection; nothing in this class turns it off.
                setAnalyticsCollectionEnabled(context, true)
            } else {
                Log.e("MRGSDidomi", "Couldn't set FirebaseAnalyticsCollectionEnabled, cause: context is null.")
            }
        }
    }

    fun syncAnalyticsConsent(enabledVendors: Set<String>) {
        if (firebaseConsentEnabled && isFirebaseAvailable()) {
            val context = MRGService.getAppContext()
            if (context != null) {
                // Each flag is plain set membership. Example: {"google"} gives false for the first
                // flag and true for the second.
                val hasGoogleAnalytics = enabledVendors.contains("c:googleana-4TXnJigR")
                val hasGoogle = enabledVendors.contains("google")
                setAnalyticsConsent(context, hasGoogleAnalytics, hasGoogle)
            } else {
                Log.e("MRGSDidomi", "Couldn't set FirebaseAnalytics consent, cause: context is null.")
            }
        }
    }

    override fun consentChanged(event: ConsentChangedEvent) {
        val enabledVendors = didomi.userStatus.vendors.global.enabled
        // Keep only the vendors relevant for FirebaseAnalytics, for use when initialization is skipped
        val firebaseVendors = mutableSetOf<String>()
        if (enabledVendors.contains("google")) {
            firebaseVendors.add("google")
        }
        if (enabledVendors.contains("c:googleana-4TXnJigR")) {
            firebaseVendors.add("c:googleana-4TXnJigR")
        }
        MRGS.setStringSet("didomi.enabled_vendors", firebaseVendors)
        // The full set gives the same flags as the saved subset, since only the two ids are
        // checked.
        syncAnalyticsConsent(enabledVendors)
    }

    override fun onReceiveConsentStatus() {
        ConsentStatusTracker.Reporter.report(ConsentStatus.FINISHED)
        syncAnalyticsCollection()
    }

    override fun onInitializationSkipped(reason: MRGSDidomi.InitializationSkipReason) {
        // The when is exhaustive over both reasons, so a new skip reason will not compile until it
        // is mapped here.
        val status = when (reason) {
            MRGSDidomi.InitializationSkipReason.NOT_TCF_COUNTRY -> ConsentStatus.NOT_TCF_COUNTRY
            MRGSDidomi.InitializationSkipReason.TIMEOUT -> ConsentStatus.TIMEOUT
        }
        ConsentStatusTracker.Reporter.report(status)
        if (firebaseConsentEnabled && isFirebaseAvailable()) {
            val context = MRGService.getAppContext()
            if (context != null) {
                // Collection is enabled for both skip reasons; only the consent flags differ.
                syncAnalyticsCollection()
                when (reason) {
                    MRGSDidomi.InitializationSkipReason.NOT_TCF_COUNTRY -> {
                        setAnalyticsConsent(context, true, true)
                    }
                    MRGSDidomi.InitializationSkipReason.TIMEOUT -> {
                        // Replays the subset saved by the last consentChanged. An empty set gives
                        // false for both flags.
                        val firebaseVendors = MRGS.getStringSet(
                            "didomi.enabled_vendors",
                            emptySet()
                        )!!
                        syncAnalyticsConsent(firebaseVendors)
                    }
                }
            } else {
                Log.e("MRGSDidomi", "Couldn't call FirebaseAnalytics, cause: context is null.")
            }
        }
    }
}
