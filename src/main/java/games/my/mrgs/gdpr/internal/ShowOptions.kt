/*
 * Bundles the settings for showing the GDPR dialog and makes them Parcelable. writeToParcel and
 * the Parcel constructor must handle the seven fields in the same order and with matching types.
 * The localization is nested as its own Parcelable. The three leading strings are required when
 * read back, while host and localization may be null.
 */
package games.my.mrgs.gdpr.internal

import android.os.Parcel
import android.os.Parcelable

internal class ShowOptions(
    val projectId: String,
    val fileName: String,
    val publisher: String,
    val backgroundColor: Int,
    val isExternalLinksInWebViewAllowed: Boolean,
    val host: String?,
    val localization: Localization?
) : Parcelable {

    /**
     * This order mirrors writeToParcel exactly; adding or moving a field means changing both, or
     * later reads pick up the wrong values.
     */
    constructor(parcel: Parcel) : this(
        projectId = checkNotNull(parcel.readString()),
        fileName = checkNotNull(parcel.readString()),
        publisher = checkNotNull(parcel.readString()),
        backgroundColor = parcel.readInt(),
        isExternalLinksInWebViewAllowed = parcel.readByte() != 0.toByte(),
        host = parcel.readString(),
        localization = parcel.readParcelable(Localization::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(projectId)
        dest.writeString(fileName)
        dest.writeString(publisher)
        dest.writeInt(backgroundColor)
        dest.writeByte(if (isExternalLinksInWebViewAllowed) 1 else 0)
        dest.writeString(host)
        // Writes the nested Localization, or a null marker, in the form that readParcelable in the
        // constructor expects.
        dest.writeParcelable(localization, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "ShowOptions(" +
                "projectId='$projectId', " +
                "fileName='$fileName', " +
                "publisher='$publisher', " +
                "host='$host', " +
                "backgroundColor=$backgroundColor, " +
                "isExternalLinksInWebViewAllowed=$isExternalLinksInWebViewAllowed, " +
                "localization=$localization" +
                ")"
    }

    companion object CREATOR : Parcelable.Creator<ShowOptions> {
        override fun createFromParcel(parcel: Parcel): ShowOptions {
            return ShowOptions(parcel)
        }

        override fun newArray(size: Int): Array<ShowOptions?> {
            return arrayOfNulls(size)
        }
    }
}
