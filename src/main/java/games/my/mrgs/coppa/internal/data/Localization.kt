/*
 * Holds one language's dialog texts taken from a JSON object. Each text is read once when the
 * object is built, and a missing key gives an empty string. Parceling stores only the raw JSON,
 * and the parcel constructor rebuilds every field from it.
 */
package games.my.mrgs.coppa.internal.data

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

internal class Localization(val json: JSONObject) : Parcelable {

    /**
     * Lowercased so that "EN" and "en" in the JSON give the same language value.
     */
    val language = json.optString("language", "").lowercase()
    val description = json.optString("description", "")

    val birthdayTitle = json.optString("birthday_title", "")
    val birthdayBody = json.optString("birthday_body", "")
    val birthdayBtnPositive = json.optString("birthday_btn_positive", "")
    val birthdayBtnNegative = json.optString("birthday_btn_negative", "")

    val checkTitle = json.optString("check_title", "")
    val checkBody = json.optString("check_body", "")
    val checkChangeEmail = json.optString("check_change_email", "")
    val checkSendEmailAgain = json.optString("check_send_email_again", "")
    val checkBtn = json.optString("check_btn", "")

    val emailTitle = json.optString("email_title", "")
    val emailBody = json.optString("email_body", "")
    val emailInputHint = json.optString("email_input_hint", "")
    val emailBtnSubmit = json.optString("email_btn_submit", "")
    val emailBtnBack = json.optString("email_btn_back", "")

    val restrictTitle = json.optString("restrict_title", "")
    val restrictBody = json.optString("restrict_body", "")
    val restrictBtnBack = json.optString("restrict_btn_back", "")

    /**
     * checkNotNull throws IllegalStateException if the parcel holds a null string, and JSONObject
     * throws JSONException if the text is not valid JSON.
     */
    constructor(parcel: Parcel) : this(JSONObject(checkNotNull(parcel.readString())))

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writing only the JSON text keeps the parcel format independent of how many fields the
        // class reads from it.
        dest.writeString(json.toString())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Localization> = object : Parcelable.Creator<Localization> {
            // Goes through the parcel constructor, so every field is parsed again from the stored
            // JSON.
            override fun createFromParcel(source: Parcel) = Localization(source)
            override fun newArray(size: Int): Array<Localization?> = arrayOfNulls(size)
        }
    }
}
