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
 */
class Config(val origin: Origin, val style: ComposeStyle? = null) : Parcelable {
    enum class Origin {
        WALLET,
        CHECKOUT,
        CORPORATE_BANKING
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(origin.name)
        dest.writeParcelable(style, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Config> {
            override fun createFromParcel(parcel: Parcel) = Config(
                Origin.valueOf(parcel.readString()!!),
                parcel.readParcelable(ComposeStyle::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<Config>(size)
        }
    }
}
