package ru.evtatia.sdk.auth

import android.os.Parcel
import android.os.Parcelable
import ru.evtatia.sdk.guiCompose.theme.style.ComposeStyle

/**
 * The auth SDK's configuration, given by the host application; the SDK's activities receive it in
 * the intent extra "config".
 *
 * @property origin the product that opens the auth flow
 * @property style the look of the SDK's screens (palette, dark theme, fonts); null for the defaults
 * @property accessToken the signed-in account's token
 * @property apiHost the account API's address
 * @property applicationUserAgent the host application's user agent, sent to the API
 * @property isDebugMode debug build of the host application
 * @property qrAuthConfig the texts and logo of the QR sign-in screens
 */
class Config(
    val origin: Origin,
    val style: ComposeStyle? = null,
    val accessToken: String? = null,
    val apiHost: String? = null,
    val applicationUserAgent: String? = null,
    val isDebugMode: Boolean = false,
    val qrAuthConfig: QrAuthConfig? = null
) : Parcelable {
    enum class Origin {
        WALLET,
        CHECKOUT,
        CORPORATE_BANKING
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(origin.name)
        dest.writeParcelable(style, flags)
        dest.writeString(accessToken)
        dest.writeString(apiHost)
        dest.writeString(applicationUserAgent)
        dest.writeInt(if (isDebugMode) 1 else 0)
        dest.writeParcelable(qrAuthConfig, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Config> {
            override fun createFromParcel(parcel: Parcel) = Config(
                Origin.valueOf(parcel.readString()!!),
                parcel.readParcelable(ComposeStyle::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readParcelable(QrAuthConfig::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<Config>(size)
        }
    }
}

/**
 * The host's own logo and texts for the QR sign-in screens; null ones keep the SDK's.
 */
class QrAuthConfig(
    val authQrInfoLogo: Int? = null,
    val authQrInfoTitle: String? = null,
    val authQrSuccessSubtitle: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(authQrInfoLogo)
        dest.writeString(authQrInfoTitle)
        dest.writeString(authQrSuccessSubtitle)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<QrAuthConfig> {
            override fun createFromParcel(parcel: Parcel) = QrAuthConfig(
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<QrAuthConfig>(size)
        }
    }
}
