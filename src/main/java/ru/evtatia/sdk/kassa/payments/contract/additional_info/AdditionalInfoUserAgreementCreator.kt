/*
 * Rebuilds AdditionalInfoUserAgreement by reading the text and then the int flag. Any nonzero int
 * becomes true. A null text throws NullPointerException through !!.
 */
package ru.evtatia.sdk.kassa.payments.contract.additional_info

import android.os.Parcel
import android.os.Parcelable

internal class AdditionalInfoUserAgreementCreator : Parcelable.Creator<AdditionalInfoUserAgreement> {
    override fun createFromParcel(parcel: Parcel): AdditionalInfoUserAgreement {
        return AdditionalInfoUserAgreement(
            parcel.readString()!!,
            parcel.readInt() != 0
        )
    }

    override fun newArray(size: Int): Array<AdditionalInfoUserAgreement?> {
        return arrayOfNulls(size)
    }
}
