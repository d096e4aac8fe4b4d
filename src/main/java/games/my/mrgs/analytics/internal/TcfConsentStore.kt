/*
 * Stores the TCF type and optional AppsFlyer GDPR consent as one JSON string under a single
 * SharedPreferences key. getConsent and getTcfType each read and parse that string again, and
 * return null when it is missing, empty or unreadable. Every save rewrites the whole string, so
 * saving only a type drops any consent saved before.
 */
package games.my.mrgs.analytics.internal

import android.content.Context
import android.content.SharedPreferences
import com.appsflyer.AppsFlyerConsent
import games.my.mrgs.MRGSLog
import org.json.JSONObject

/**
 * Helps to load and save [AppsFlyerConsent] used for user GDPR status.
 *
 * @param context Context used to access shared preferences.
 */
internal class TcfConsentStore(private val context: Context) {

    companion object {
        private const val KEY_TCF_CACHE = "tcfCache"
        private const val KEY_TCF_TYPE = "tcfType"
        private const val KEY_USER_SUBJECT_TO_GDPR = "user_subject_to_gdpr"
        private const val KEY_DATA_USAGE = "data_usage"
        private const val KEY_ADS_PERSONALIZATION = "ads_personalization"
    }

    /**
     * Returns true even for an empty stored string, which both getters treat as absent.
     */
    fun hasTcfCache(): Boolean = (preferences.getString(KEY_TCF_CACHE, null) != null)

    fun getConsent(): AppsFlyerConsent? {
        val tcfCache = preferences.getString(KEY_TCF_CACHE, null)
        if (tcfCache.isNullOrEmpty()) {
            return null
        }

        return try {
            val json = JSONObject(tcfCache)
            // optBoolean gives false for a missing key, so a cache saved without consent yields
            // forNonGDPRUser instead of null.
            if (!json.optBoolean(KEY_USER_SUBJECT_TO_GDPR)) {
                AppsFlyerConsent.forNonGDPRUser()
            } else {
                val dataUsage = json.optBoolean(KEY_DATA_USAGE)
                val adsPersonalization = json.optBoolean(KEY_ADS_PERSONALIZATION)
                AppsFlyerConsent.forGDPRUser(dataUsage, adsPersonalization)
            }
        } catch (ex: Exception) {
            MRGSLog.d("MRGSAppsFlyer error, couldn't read consent: $ex")
            null
        }
    }

    fun getTcfType(): TCFType? {
        val cache = preferences.getString(KEY_TCF_CACHE, null)
        if (cache.isNullOrEmpty()) {
            return null
        }

        return try {
            val jsonObject = JSONObject(cache)
            val tcfType: String = jsonObject.optString(KEY_TCF_TYPE)
            // optString gives "" for a missing type, which matches neither enum value, so null is
            // returned.
            if (tcfType == TCFType.AUTOMATIC.value) {
                TCFType.AUTOMATIC
            } else if (tcfType == TCFType.MANUAL.value) {
                TCFType.MANUAL
            } else {
                MRGSLog.d("MRGSAppsFlyer error, unknown tcf type: $tcfType")
                null
            }
        } catch (ex: Exception) {
            MRGSLog.d("MRGSAppsFlyer error, couldn't read tcf type: $ex")
            null
        }
    }

    fun saveTcfType(tcfType: TCFType) {
        saveTcfCache(tcfType)
    }

    /**
     * With consent null, only the type is written and the three consent flags are removed.
     */
    fun saveTcfCache(tcfType: TCFType, consent: AppsFlyerConsent? = null) {
        val cacheObj = JSONObject()
        cacheObj.put(KEY_TCF_TYPE, tcfType.value)
        consent?.also {
            cacheObj.put(KEY_USER_SUBJECT_TO_GDPR, it.isUserSubjectToGDPR)
            cacheObj.put(KEY_DATA_USAGE, it.hasConsentForDataUsage)
            cacheObj.put(KEY_ADS_PERSONALIZATION, it.hasConsentForAdsPersonalization)
        }
        val edit = preferences.edit()
        edit.putString(KEY_TCF_CACHE, cacheObj.toString())
        // apply writes in the background, so a failed write is not reported to the caller.
        edit.apply()
    }

    /**
     * Fetched again on each access, and mode 0 is Context.MODE_PRIVATE.
     */
    private val preferences: SharedPreferences
        get() = context.getSharedPreferences("mrgservice.comon.analytics_shared_preferences", 0)

}
