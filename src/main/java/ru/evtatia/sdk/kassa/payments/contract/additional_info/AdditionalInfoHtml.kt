/*
 * Carries caller-supplied HTML title and subtitle strings for the additional info screen. Equality
 * and hashing use both fields. Parcel support is split between writeToParcel and
 * AdditionalInfoHtmlCreator, which must read the fields in the same order they are written: title
 * first, then subtitle.
 */
package ru.evtatia.sdk.kassa.payments.contract.additional_info

import android.os.Parcel
import android.os.Parcelable

/**
 * Additional params
 * @property title html content
 * @property subtitle html content
 * @see AdditionalInfoParams
 */
internal class AdditionalInfoHtml(
    val title: String,
    val subtitle: String
) : AdditionalInfoParams() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdditionalInfoHtml> = AdditionalInfoHtmlCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdditionalInfoHtml) return false

        if (title != other.title) return false
        if (subtitle != other.subtitle) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + subtitle.hashCode()
        return result
    }

    override fun toString(): String {
        return "Html(title=$title, subtitle=$subtitle)"
    }

    /**
     * The write order here must match the read order in AdditionalInfoHtmlCreator.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(subtitle)
    }

}
