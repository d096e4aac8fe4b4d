package ru.evtatia.sdk.auth

import android.os.Parcel
import android.os.Parcelable
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.guiCompose.theme.style.ComposeStyle

/**
 * The auth SDK's configuration, given by the host application; the SDK's activities receive it in
 * the intent extra "config".
 *
 * @property origin the product that opens the auth flow
 * @property productType the product whose texts the screens show
 * @property remoteConfig screen texts and switches that the product sets
 * @property supportEmail where the "contact support" actions write to
 * @property showServices whether an account is shown with its services
 * @property style the look of the SDK's screens (palette, dark theme, fonts); null for the defaults
 * @property processType the process the flow runs
 * @property apiHost the account API's base URL
 * @property accessToken the caller's token, sent as the Authorization header
 * @property enableAutoEnrollment an unknown account leads on to registration
 * @property confirmationHelpActionVisible the confirmation help screen offers its support action
 * @property partnerCardsSdkVersion the partner cards SDK's version that the accept-terms screen names
 */
class Config(
    val origin: Origin,
    val productType: ProductType = ProductType.DEFAULT,
    val remoteConfig: RemoteConfig? = null,
    val supportEmail: String = "",
    val showServices: Boolean = true,
    val style: ComposeStyle? = null,
    val processType: ProcessType = ProcessType.LOGIN,
    val apiHost: String? = null,
    val accessToken: String? = null,
    val enableAutoEnrollment: Boolean = false,
    val confirmationHelpActionVisible: Boolean = false,
    val partnerCardsSdkVersion: String? = null,
) : Parcelable {
    enum class Origin {
        WALLET,
        CHECKOUT,
        CORPORATE_BANKING
    }

    enum class ProductType {
        DEFAULT,
        WEBBANKIR
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(origin.name)
        dest.writeString(productType.name)
        dest.writeSerializable(remoteConfig)
        dest.writeString(supportEmail)
        dest.writeInt(if (showServices) 1 else 0)
        dest.writeParcelable(style, flags)
        dest.writeString(processType.name)
        dest.writeString(apiHost)
        dest.writeString(accessToken)
        dest.writeInt(if (enableAutoEnrollment) 1 else 0)
        dest.writeInt(if (confirmationHelpActionVisible) 1 else 0)
        dest.writeString(partnerCardsSdkVersion)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Config> {
            override fun createFromParcel(parcel: Parcel) = Config(
                Origin.valueOf(parcel.readString()!!),
                ProductType.valueOf(parcel.readString()!!),
                parcel.readSerializable() as RemoteConfig?,
                parcel.readString()!!,
                parcel.readInt() == 1,
                parcel.readParcelable(ComposeStyle::class.java.classLoader),
                ProcessType.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() == 1,
                parcel.readInt() == 1,
                parcel.readString(),
            )

            override fun newArray(size: Int) = arrayOfNulls<Config>(size)
        }
    }
}
