/*
 * Keeps agreement and compliance state in the private "mrgsgdpr" SharedPreferences file and looks
 * it up again through getPreferences on every call. saveAgreement records what the user accepted,
 * and saveCompliance records the latest server compliance together with its raw JSON. The getters
 * read these values back with fixed defaults. Writes go through apply, so the disk write is
 * asynchronous while later reads already see the new values.
 */
package games.my.mrgs.gdpr.internal

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import org.json.JSONException
import org.json.JSONObject

internal class CompliancePrefs {

    fun getPublisher(context: Context): String = getPreferences(context).getString(PREFS_PUBLISHER, "") ?: ""

    /**
     * Returns -1 when no agreement version has been saved.
     */
    fun getVersion(context: Context): Int = getPreferences(context).getInt(PREFS_VERSION, -1)
    /**
     * Reads ServerTime as a long. If getLong throws, for example because the value was stored as
     * an int, it reads it as an int and widens it. Any further failure yields 0.
     */
    fun getServerTime(context: Context): Long {
        return try {
            getPreferences(context).getLong(PREFS_SERVER_TIME, 0)
        } catch (ex: Exception) {
            try {
                getPreferences(context).getInt(PREFS_SERVER_TIME, 0).toLong()
            } catch (ex: Exception) {
                0
            }
        }
    }

    /**
     * Defaults to 1, the same default ComplianceInfo uses for agreementVersion.
     */
    fun getServerVersion(context: Context): Int = getPreferences(context).getInt(PREFS_SERVER_VERSION, 1)

    /**
     * Builds a ComplianceInfo from the raw JSON saved by saveCompliance. Returns null when nothing
     * is saved, when the string is empty, or when it fails to parse.
     */
    fun getLatestCompliance(context: Context): ComplianceInfo? {
        try {
            val compliance = getPreferences(context).getString(PREFS_LAST_COMPLIANCE, null)
            if (!compliance.isNullOrEmpty()) {
                return ComplianceInfo(JSONObject(compliance))
            }
        } catch (ignored: JSONException) {
            Log.e("MRGSGDPR", "Couldn't read latest compliance")
        }
        return null
    }

    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun isAdvertisingAccepted(context: Context): Boolean {
        return getPreferences(context).getBoolean(PREFS_ADVERTISING, false)
    }

    /**
     * Removes every key in this file, including MRGS_gdprApplies, so the next saveCompliance
     * writes that flag again.
     */
    fun clear(context: Context) {
        getPreferences(context).edit().clear().apply()
    }

    /**
     * version is always overwritten. A null publisher or advertising leaves the stored value
     * unchanged.
     */
    fun saveAgreement(context: Context, version: Int, publisher: String?, advertising: Boolean?) {
        with(getPreferences(context).edit()) {
            putInt(PREFS_VERSION, version)
            advertising?.let { putBoolean(PREFS_ADVERTISING, it) }
            publisher?.let { putString(PREFS_PUBLISHER, it) }
            apply()
        }
    }

    fun saveCompliance(context: Context, compliance: ComplianceInfo) {
        val prefs = getPreferences(context)
        // Read before editing. Because a non-GDPR result is stored as 0, the flag stays writable
        // until a compliance under GDPR arrives, after which it stays 1.
        val isFirstTime = 0 == prefs.getInt(PREFS_MRGS_GDPR_APPLIES, 0)
        with(prefs.edit()) {
            // ServerVersion and ServerTime take the compliance's agreement version and gdprDate,
            // not serverTimeUnix.
            putInt(PREFS_SERVER_VERSION, compliance.agreementVersion)
            putLong(PREFS_SERVER_TIME, compliance.agreementTime)
            putString(PREFS_LAST_COMPLIANCE, compliance.originalJson.toString())

            // The GDPR flag is only written while the stored value is still 0
            if (isFirstTime) {
                putInt(
                    PREFS_MRGS_GDPR_APPLIES,
                    if (compliance.isUnderGDPR) 1 else 0
                )
            }
            apply()
        }
    }

    companion object {
        private const val PREFS_NAME = "mrgsgdpr"
        private const val PREFS_VERSION = "version"
        private const val PREFS_ADVERTISING = "advertising"
        private const val PREFS_PUBLISHER = "publisher"
        private const val PREFS_SERVER_VERSION = "ServerVersion"
        private const val PREFS_SERVER_TIME = "ServerTime"
        private const val PREFS_LAST_COMPLIANCE = "latest_compliance"

        private const val PREFS_MRGS_GDPR_APPLIES = "MRGS_gdprApplies"
    }
}
