/*
 * Carries a registration failure that names the violated rule, and parcels it by hand: only the
 * rule's enum name is written, and the Creator rebuilds the object from that name.
 */
package ru.evtatia.sdk.auth.api.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * @property rule type of the rule that has been violated by the registration request
 */
@Serializable
data class RegistrationRuleViolationFailure(val rule: RegistrationRuleViolationType) : Failure() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RegistrationRuleViolationFailure> = Creator()
    }
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(rule.name)
    }

    class Creator : Parcelable.Creator<RegistrationRuleViolationFailure> {
        override fun createFromParcel(parcel: Parcel): RegistrationRuleViolationFailure {
            // valueOf throws for a name that is not a current constant, and !! throws on a null
            // string.
            return RegistrationRuleViolationFailure(RegistrationRuleViolationType.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<RegistrationRuleViolationFailure?> = arrayOfNulls(size)
    }
}
