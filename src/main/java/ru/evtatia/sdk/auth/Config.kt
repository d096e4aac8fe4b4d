package ru.evtatia.sdk.auth

import android.os.Parcel
import android.os.Parcelable
import ru.evtatia.sdk.auth.api.ProcessType

/**
 * The auth SDK's configuration, given by the host application.
 *
 * @property origin the product that opens the auth flow
 * @property processType the process the flow runs
 * @property apiHost the account API's base URL
 * @property accessToken the caller's token, sent as the Authorization header
 * @property enableAutoEnrollment an unknown account leads on to registration
 * @property confirmationHelpActionVisible the confirmation help screen offers its support action
 */
class Config(
    val origin: Origin,
    val processType: ProcessType = ProcessType.LOGIN,
    val apiHost: String? = null,
    val accessToken: String? = null,
    val enableAutoEnrollment: Boolean = false,
    val confirmationHelpActionVisible: Boolean = false,
) : Parcelable {
    enum class Origin {
        WALLET,
        CHECKOUT,
        CORPORATE_BANKING
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(origin.name)
        dest.writeString(processType.name)
        dest.writeString(apiHost)
        dest.writeString(accessToken)
        dest.writeInt(if (enableAutoEnrollment) 1 else 0)
        dest.writeInt(if (confirmationHelpActionVisible) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Config> {
            override fun createFromParcel(source: Parcel) = Config(
                Origin.valueOf(source.readString()!!),
                ProcessType.valueOf(source.readString()!!),
                source.readString(),
                source.readString(),
                source.readInt() == 1,
                source.readInt() == 1,
            )

            override fun newArray(size: Int) = arrayOfNulls<Config>(size)
        }
    }
}
