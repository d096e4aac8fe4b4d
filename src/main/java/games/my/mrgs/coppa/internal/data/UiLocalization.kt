/*
 * Supplies the error, timeout and progress strings in English or Korean and carries them across
 * Parcel boundaries as thirteen strings. A translation is built on its first lookup and then
 * cached by its Lazy holder, so repeated fromLanguage calls for one language return the same
 * instance. Writing and reading go through the thirteen fields in one fixed order.
 */
package games.my.mrgs.coppa.internal.data

import android.os.Parcel
import android.os.Parcelable

internal class UiLocalization(
    val error: String,
    val timeout: String,
    val invalidEmail: String,
    val emailSendError: String,
    val emailCheckError: String,
    val allEmailsExpired: String,
    val cooldownExceeded: String,
    val minutes: String,
    val oneMinute: String,
    val lessThanMinute: String,
    val loading: String,
    val sending: String,
    val checking: String
) : Parcelable {

    /**
     * The reads must follow the same order as the writes in writeToParcel. Swapping two writes
     * without swapping the matching reads would silently swap those texts. requireNotNull throws
     * IllegalArgumentException if any slot holds a null string.
     */
    constructor(parcel: Parcel) : this(
        requireNotNull(parcel.readString()),
        requireNotNull(parcel.readString()),
        requireNotNull(parcel.readString()),
        requireNotNull(parcel.readString()),
        requireNotNull(parcel.readString()),
        requireNotNull(parcel.readString()),
        requireNotNull(parcel.readString()),
        requireNotNull(parcel.readString()),
        requireNotNull(parcel.readString()),
        requireNotNull(parcel.readString()),
        requireNotNull(parcel.readString()),
        requireNotNull(parcel.readString()),
        requireNotNull(parcel.readString())
    )

    /**
     * The order here is the parcel layout that the parcel constructor reads back. A field added to
     * the class needs a matching write here and a matching read there, at the same position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(error)
        dest.writeString(timeout)
        dest.writeString(invalidEmail)
        dest.writeString(emailSendError)
        dest.writeString(emailCheckError)
        dest.writeString(allEmailsExpired)
        dest.writeString(cooldownExceeded)
        dest.writeString(minutes)
        dest.writeString(oneMinute)
        dest.writeString(lessThanMinute)
        dest.writeString(loading)
        dest.writeString(sending)
        dest.writeString(checking)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Keys are lowercase two-letter codes. Each value is a Lazy, so a UiLocalization is only
         * created when its language is first requested.
         */
        private val translations = mapOf(
            "en" to lazy {
                UiLocalization(
                    "Error",
                    "Timeout",
                    "Invalid email format.",
                    "Failed to send email. Try again later.",
                    "Failed to check parent/guardian consent. Try again later.",
                    "The approval timeout has expired, you need to re-enter email.",
                    "Request limit exceeded. The next request can be made in",
                    "minutes",
                    "1 minute",
                    "less than a minute",
                    "Loading…",
                    "Sending…",
                    "Checking…"
                )
            },

            "ko" to lazy {
                UiLocalization(
                    "오류",
                    "시간 초과",
                    "이메일 형식이 잘못되었습니다.",
                    "이메일을 보내지 못했습니다. 나중에 다시 시도하세요.",
                    "부모/보호자 동의 여부를 확인하지 못했습니다. 나중에 다시 시도하세요.",
                    "승인 제한 시간이 만료되었습니다. 이메일을 다시 입력해야 합니다.",
                    "요청 한도를 초과했습니다. 다음 요청은 나중에 할 수 있습니다. ",
                    "분",
                    "1 분",
                    "일분보다 적게",
                    "로드 중…",
                    "보내기…",
                    "확인…"
                )
            }
        )

        /**
         * Rebuilds the object through the parcel constructor, which reads the strings in the same
         * order they were written.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UiLocalization> =
            object : Parcelable.Creator<UiLocalization> {
                override fun createFromParcel(parcel: Parcel): UiLocalization {
                    return UiLocalization(parcel)
                }

                override fun newArray(size: Int): Array<UiLocalization?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * The lookup is an exact key match with no case folding or region stripping. For example,
         * "en-US" or "KO" finds no key and returns the English texts.
         */
        @JvmStatic
        fun fromLanguage(lang: String): UiLocalization {
            return findLocalization(lang)
        }

        // Falls back to English when no translation exists for the language
        private fun findLocalization(lang: String): UiLocalization {
            // The !! never fails while the map keeps its "en" entry.
            return translations[lang]?.value ?: translations["en"]!!.value
        }
    }
}
