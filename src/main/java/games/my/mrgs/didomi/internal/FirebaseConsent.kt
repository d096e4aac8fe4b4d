package games.my.mrgs.didomi.internal

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import games.my.mrgs.internal.utils.FirebaseUtils

/**
 * FirebaseConsentSync's calls into Firebase Analytics, made only when the app ships it.
 */
internal fun isFirebaseAvailable(): Boolean = FirebaseUtils.isFirebaseAnalyticsLoaded

internal fun setAnalyticsCollectionEnabled(context: Context, enabled: Boolean) {
    FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(enabled)
}

/**
 * Analytics storage follows the analytics vendor; ad storage, user data and personalization
 * follow the advertising vendor.
 */
internal fun setAnalyticsConsent(context: Context, analytics: Boolean, ads: Boolean) {
    fun status(granted: Boolean) =
        if (granted) FirebaseAnalytics.ConsentStatus.GRANTED else FirebaseAnalytics.ConsentStatus.DENIED
    FirebaseAnalytics.getInstance(context).setConsent(
        mapOf(
            FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE to status(analytics),
            FirebaseAnalytics.ConsentType.AD_STORAGE to status(ads),
            FirebaseAnalytics.ConsentType.AD_USER_DATA to status(ads),
            FirebaseAnalytics.ConsentType.AD_PERSONALIZATION to status(ads)
        )
    )
}
