/*
 * Stores GDPR consent state in one private SharedPreferences file. It holds two groups of keys:
 * local consent (version, advertising flag, publisher) written by save, and server compliance data
 * written by saveCompliance. Getters read these back and fall back to fixed defaults when a key is
 * missing. Every write goes through apply, and clear removes every key in the file, including the
 * gdpr-applies flag.
 */
package games.my.mrgs.gdpr.internal

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import org.json.JSONException
import org.json.JSONObject

class ComplianceStorage {
    /**
     * A null publisher or consent leaves the value already stored untouched rather than removing
     * it, while the version is overwritten on every call.
     */
    fun save(context: Context, version: Int, publisher: String?, advertisingConsent: Boolean?) {
        val edit = getPreferences(context).edit()
        edit.putInt(Keys.VERSION, version)
        if (advertisingConsent != null) edit.putBoolean(Keys.ADVERTISING, advertisingConsent)
        if (publisher != null) edit.putString(Keys.PUBLISHER, publisher)
        edit.apply()
    }

    fun clear(context: Context) {
        getPreferences(context).edit().clear().apply()
    }

    fun getVersion(context: Context): Int {
        // A result of -1 means no local consent version has been saved yet.
        return getPreferences(context).getInt(Keys.VERSION, -1)
    }

    fun getAdvertising(context: Context): Boolean {
        return getPreferences(context).getBoolean(Keys.ADVERTISING, false)
    }

    fun getServerTime(context: Context): Long {
        var result: Long = 0
        // The value is read as a long first; if that throws because it was stored as another type,
        // it is read again as an int, and 0 is returned if both reads fail or nothing is stored.
        try {
            result = getPreferences(context).getLong(Keys.SERVER_TIME, 0)
        } catch (ignored: Exception) {
            try {
                result = getPreferences(context).getInt(Keys.SERVER_TIME, 0).toLong()
            } catch (ignored1: Exception) {
            }
        }

        return result
    }

    fun getPublisher(context: Context): String {
        return getPreferences(context).getString(Keys.PUBLISHER, "") ?: ""
    }

    fun getServerVersion(context: Context): Int {
        // When no server version is stored, the result is 1 rather than 0.
        return getPreferences(context).getInt(Keys.SERVER_VERSION, 1)
    }

    fun saveCompliance(context: Context, compliance: ComplianceInfo) {
        // The gdpr-applies flag keeps the first value saved.
        val preferences = getPreferences(context)
        // A non-GDPR result is stored as 0, which reads the same as an absent key, so only a
        // stored 1 stays fixed; a stored 0 can later be replaced by 1.
        val canSetGDPRApplies = preferences.getInt(Keys.OLD_APPLIES, 0) == 0
        val edit = preferences.edit()
        edit.putInt(Keys.SERVER_VERSION, compliance.agreementVersion)
        edit.putLong(Keys.SERVER_TIME, compliance.agreementTime)
        edit.putString(Keys.LATEST_COMPLIANCE, compliance.originalJson.toString())
        if (canSetGDPRApplies) {
            edit.putInt(Keys.OLD_APPLIES, if (compliance.isUnderGDPR) 1 else 0)
        }
        edit.apply()
    }

    fun getLatestCompliance(context: Context): ComplianceInfo? {
        try {
            val compliance = getPreferences(context).getString(Keys.LATEST_COMPLIANCE, null)
            // A missing or empty string gives null, and malformed JSON is logged and also gives
            // null.
            if (compliance != null && compliance.isNotEmpty()) {
                return ComplianceInfo(JSONObject(compliance))
            }
        } catch (e: JSONException) {
            Log.e("MRGSGDPR", "Couldn't read latest compliance")
        }

        return null
    }

    fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(Keys.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)
    }

    private object Keys {
        const val PREFERENCES_FILE_NAME = "mrgsgdpr"

        const val VERSION = "version"
        const val ADVERTISING = "advertising"
        const val PUBLISHER = "publisher"

        const val SERVER_VERSION = "ServerVersion"
        const val SERVER_TIME = "ServerTime"
        const val OLD_APPLIES = "MRGS_gdprApplies"
        const val LATEST_COMPLIANCE = "latest_compliance"
    }
}
