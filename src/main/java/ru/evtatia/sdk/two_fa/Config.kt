package ru.evtatia.sdk.two_fa

import android.os.Parcel
import android.os.Parcelable
import ru.evtatia.sdk.guiCompose.theme.style.ComposeStyle

/**
 * The argument of the 2FA flow: the process to confirm, the 2FA server's address, the caller's
 * access token, whether the help screen offers its support action, and the screens' style.
 */
class Config(
    val processId: String,
    val apiHost: String?,
    val accessToken: String?,
    val confirmationHelpActionVisible: Boolean,
    val style: ComposeStyle,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(processId)
        dest.writeString(apiHost)
        dest.writeString(accessToken)
        dest.writeInt(if (confirmationHelpActionVisible) 1 else 0)
        dest.writeParcelable(style, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Config> = ConfigCreator()
    }
}
