/*
 * Holds the dialog's localized strings, parsed from a JSON object. It is made Parcelable by
 * writing the whole JSON as one string and re-parsing it on read. Each text field is read once, at
 * construction, with optString.
 */
package games.my.mrgs.gdpr.internal

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

internal class Localization(
    private val json: JSONObject
) : Parcelable {

    /**
     * Expects the string written by writeToParcel; a null string fails checkNotNull with
     * IllegalStateException, and malformed text throws JSONException.
     */
    constructor(parcel: Parcel) : this(JSONObject(checkNotNull(parcel.readString())))

    /**
     * A missing key gives an empty string rather than null. Only language is lowercased, so "EN"
     * becomes "en".
     */
    val language = json.optString("language").lowercase()
    val gdprHeader = json.optString("gdpr_header")
    val updateHeader = json.optString("gdpr_update_header")
    val gdprText = json.optString("gdpr_text")
    val updateText = json.optString("gdpr_update_text")
    val updateCheckBox = json.optString("gdpr_update_check_box")
    val advertisingText = json.optString("gdpr_advertising_text")
    val advertisingCheckBox = json.optString("gdpr_advertising_check_box")
    val submitButton = json.optString("gdpr_submit_button")
    val continueButton = json.optString("gdpr_continue_button")
    val publisherUpdateText = json.optString("gdpr_publisher_update_text")

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the raw JSON is written; the fields are rebuilt by the secondary constructor when
        // read back.
        dest.writeString(json.toString())
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Localization> {
        override fun createFromParcel(parcel: Parcel): Localization {
            return Localization(parcel)
        }

        override fun newArray(size: Int): Array<Localization?> {
            return arrayOfNulls(size)
        }
    }
}
