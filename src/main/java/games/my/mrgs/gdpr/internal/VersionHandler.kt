/*
 * Persists GDPR consent state in one private SharedPreferences file. It stores what the user
 * agreed to (version, publisher, advertising choice) and what the server last announced (agreement
 * version, time, and the raw compliance JSON). Each method opens the preferences anew, and writes
 * go through apply, so they are asynchronous. reset wipes every key, agreed and server values
 * alike.
 */
package games.my.mrgs.gdpr.internal

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.annotation.RestrictTo
import org.json.JSONException
import org.json.JSONObject

private const val PREFS_NAME = "mrgsgdpr"
private const val KEY_AGREED_VERSION = "version"
private const val KEY_AGREED_PUBLISHER = "publisher"
private const val KEY_ADVERTISING = "advertising"
private const val KEY_GDPR_APPLIES = "MRGS_gdprApplies"
private const val KEY_AGREEMENT_VERSION = "ServerVersion"
private const val KEY_AGREEMENT_TIME = "ServerTime"
private const val KEY_LATEST_COMPLIANCE = "latest_compliance"

internal const val DEFAULT_AGREEMENT_VERSION = 1
internal const val NO_ACCEPTED_AGREEMENT_VERSION = -1
private const val DEFAULT_AGREEMENT_TIME = 0L

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class VersionHandler {

    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun getAgreedPublisher(context: Context): String {
        return getPrefs(context).getString(KEY_AGREED_PUBLISHER, "") ?: ""
    }

    /**
     * Returns NO_ACCEPTED_AGREEMENT_VERSION (-1) until setAgreedVersion has stored something, so
     * callers can tell "never accepted" from any real version.
     */
    fun getAgreedVersion(context: Context): Int =
        getPrefs(context).getInt(KEY_AGREED_VERSION, NO_ACCEPTED_AGREEMENT_VERSION)

    /**
     * If the stored value is an Int, getLong throws ClassCastException, so the Int read below is
     * tried next; if that also fails, the result is 0.
     */
    fun getAgreementTime(context: Context): Long = try {
        getPrefs(context).getLong(KEY_AGREEMENT_TIME, DEFAULT_AGREEMENT_TIME)
    } catch (e: Exception) {
        try {
            getPrefs(context).getInt(KEY_AGREEMENT_TIME, 0).toLong()
        } catch (e: Exception) {
            DEFAULT_AGREEMENT_TIME
        }
    }

    fun getAgreementVersion(context: Context): Int =
        getPrefs(context).getInt(KEY_AGREEMENT_VERSION, DEFAULT_AGREEMENT_VERSION)

    /**
     * Yields null when no JSON is stored, the string is empty, or a JSONException occurs while
     * parsing or building ComplianceInfo.
     */
    fun getLatestCompliance(context: Context): ComplianceInfo? {
        return try {
            val strJson = getPrefs(context).getString(KEY_LATEST_COMPLIANCE, null)
            if (strJson.isNullOrEmpty()) return null
            ComplianceInfo(JSONObject(strJson))
        } catch (_: JSONException) {
            Log.e("MRGSGDPR", "Couldn't read latest compliance")
            null
        }
    }

    fun isAdvertisingAccepted(context: Context) =
        getPrefs(context).getBoolean(KEY_ADVERTISING, false)

    fun reset(context: Context) {
        getPrefs(context).edit()
            .clear()
            .apply()
    }

    /**
     * Only the version is always written. A null publisher or advertising flag keeps the earlier
     * stored value; for example, setAgreedVersion(ctx, 3, null) leaves the previous publisher in
     * place.
     */
    fun setAgreedVersion(context: Context, version: Int, publisher: String?, withAdvertising: Boolean? = null) {
        val editor = getPrefs(context).edit()
            .putInt(KEY_AGREED_VERSION, version)
        if (withAdvertising != null) {
            editor.putBoolean(KEY_ADVERTISING, withAdvertising)
        }
        if (publisher != null) {
            editor.putString(KEY_AGREED_PUBLISHER, publisher)
        }
        editor.apply()
    }

    fun setAgreementVersion(context: Context, compliance: ComplianceInfo) {
        val prefs = getPrefs(context)
        // The gdprApplies flag is written only while it reads 0, whether absent or stored as 0.
        // Once it is stored as 1, it stays 1 until reset, even if later compliance says the user
        // is not under GDPR.
        val needToUpdateGDPR = prefs.getInt(KEY_GDPR_APPLIES, 0) == 0
        val editor = prefs.edit()
            .putInt(KEY_AGREEMENT_VERSION, compliance.agreementVersion)
            .putLong(KEY_AGREEMENT_TIME, compliance.agreementTime)
            .putString(KEY_LATEST_COMPLIANCE, compliance.originalJson.toString())
        if (needToUpdateGDPR) {
            editor.putInt(KEY_GDPR_APPLIES, if (compliance.isUnderGDPR) 1 else 0)
        }
        editor.apply()
    }
}
