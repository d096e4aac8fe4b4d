/*
 * Carries the user agreement text and a split payment flag for the additional info screen. The
 * activity passes both to ByteDecodeStep.createUserAgreementText. Equality and hashing use both
 * fields. writeToParcel stores the text and then the flag as an int.
 * AdditionalInfoUserAgreementCreator reads them back in that same order, so changing one side
 * means changing the other.
 */
package ru.evtatia.sdk.kassa.payments.contract.additional_info

import android.os.Parcel
import android.os.Parcelable

/**
 * Additional params
 * @property userAgreement user agreement text
 * @property splitPayment split payment flag
 * @see AdditionalInfoParams
 */
internal class AdditionalInfoUserAgreement(
    val userAgreement: String,
    val splitPayment: Boolean
) : AdditionalInfoParams() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdditionalInfoUserAgreement> = AdditionalInfoUserAgreementCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdditionalInfoUserAgreement) return false

        if (userAgreement != other.userAgreement) return false
        if (splitPayment != other.splitPayment) return false

        return true
    }

    /**
     * Uses the usual 31-multiplier combination, so two objects that are equal by both fields
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = userAgreement.hashCode()
        result = 31 * result + splitPayment.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserAgreement(userAgreement=$userAgreement, isSplitPayment=$splitPayment)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userAgreement)
        // A Parcel has no boolean write here, so the flag is stored as 1 for true and 0 for false.
        dest.writeInt(if (splitPayment) 1 else 0)
    }

}
