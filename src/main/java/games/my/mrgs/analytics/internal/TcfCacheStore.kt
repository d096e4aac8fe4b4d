/*
 * Stores the TCF type and an optional AppsFlyer consent as one JSON string under "tcfCache" in
 * private `SharedPreferences`. The read methods parse that string and return null when it is
 * missing, empty or unreadable. Because `saveTcfType` writes without consent, it erases any
 * earlier consent fields. A later `readConsent` then returns non-GDPR consent, since `optBoolean`
 * defaults missing keys to false.
 */
package games.my.mrgs.analytics.internal

import android.content.Context
import android.content.SharedPreferences
import com.appsflyer.AppsFlyerConsent
import games.my.mrgs.MRGSLog
import org.json.JSONObject

internal class TcfCacheStore(private val context: Context) {

    /**
     * Returns true even for a stored empty string, although both read methods treat an empty
     * string as absent.
     */
    fun hasCachedTcf() = getPreferences().getString("tcfCache", null) != null

    private fun getPreferences(): SharedPreferences = context.getSharedPreferences("mrgservice.comon.analytics_shared_preferences", Context.MODE_PRIVATE)

    fun readConsent(): AppsFlyerConsent? {
        val json = getPreferences().getString("tcfCache", null)
        if (json.isNullOrEmpty()) {
            return null
        }

        try {
            val obj = JSONObject(json)
            // When the cache was saved without consent, all three flags read as false, so the
            // result is `forNonGDPRUser`.
            val userSubjectToGDPR = obj.optBoolean("user_subject_to_gdpr")
            val dataUsage = obj.optBoolean("data_usage")
            val adsPersonalization = obj.optBoolean("ads_personalization")
            return if (userSubjectToGDPR) AppsFlyerConsent.forGDPRUser(dataUsage, adsPersonalization) else AppsFlyerConsent.forNonGDPRUser()
        } catch (e: Exception) {
            MRGSLog.d("MRGSAppsFlyer error, couldn't read consent: $e")
            return null
        }
    }

    fun readTcfType(): TCFType? {
        val json = getPreferences().getString("tcfCache", null)
        if (json.isNullOrEmpty()) {
            return null
        }

        try {
            val obj = JSONObject(json)
            val rawTcfType = obj.optString("tcfType")
            // A type matches only if its stored string equals `getValue()` of a known constant. A
            // missing key gives an empty string, which falls to the null branch.
            return when (rawTcfType) {
                TCFType.AUTOMATIC.getValue() -> TCFType.AUTOMATIC
                TCFType.MANUAL.getValue() -> TCFType.MANUAL
                else -> {
                    MRGSLog.d("MRGSAppsFlyer error, unknown tcf type: $rawTcfType")
                    null
                }
            }
        } catch (e: Exception) {
            MRGSLog.d("MRGSAppsFlyer error, couldn't read tcf type: $e")
            return null
        }
    }

    fun saveTcfType(type: TCFType) {
        saveTcfCache(type)
    }

    /**
     * Each call replaces the whole cache. `apply` writes to disk in the background, while later
     * reads from the same preferences already see the new value.
     */
    fun saveTcfCache(type: TCFType, consent: AppsFlyerConsent? = null) {
        val json = JSONObject()
        json.put("tcfType", type.getValue())
        if (consent != null) {
            json.put("user_subject_to_gdpr", consent.isUserSubjectToGDPR)
            json.put("data_usage", consent.hasConsentForDataUsage)
            json.put("ads_personalization", consent.hasConsentForAdsPersonalization)
        }
        val editor = getPreferences().edit()
        editor.putString("tcfCache", json.toString())
        editor.apply()
    }
}
