/*
 * Rebuilds AdditionalInfoHtml by reading title and then subtitle. The !! throws
 * NullPointerException if the parcel holds a null string.
 */
package ru.evtatia.sdk.kassa.payments.contract.additional_info

import android.os.Parcel
import android.os.Parcelable

internal class AdditionalInfoHtmlCreator : Parcelable.Creator<AdditionalInfoHtml> {
    override fun createFromParcel(parcel: Parcel): AdditionalInfoHtml {
        return AdditionalInfoHtml(
            parcel.readString()!!,
            parcel.readString()!!
        )
    }

    override fun newArray(size: Int): Array<AdditionalInfoHtml?> {
        return arrayOfNulls(size)
    }
}
