package ru.evtatia.sdk.auth

import android.os.Parcel
import android.os.Parcelable
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.guiCompose.theme.style.ComposeStyle

/**
 * The auth SDK's configuration, given by the host application; the SDK's activities receive it in
 * the intent extra "config".
 *
 * @property origin the product that opens the auth flow
 * @property processType the process the flow runs
 * @property apiHost the account API's base URL (also handed on to the 2FA flow)
 * @property accessToken the caller's token, sent as the Authorization header
 * @property enableAutoEnrollment an unknown account leads on to registration
 * @property confirmationHelpActionVisible the confirmation help screen offers its support action
 * @property productType the product whose texts and style the screens show
 * @property remoteConfig screen texts and switches that the product sets
 * @property supportEmail where the "contact support" actions write to
 * @property showServices whether an account is shown with its services
 * @property style the look of the SDK's screens (palette, dark theme, fonts)
 * @property prefilledData values the screens start with
 * @property emailFillingReason why the email is asked for
 * @property showNewAccountInformer whether the account choice tells about new accounts
 * @property applicationUserAgent the host application's user agent, sent to the API
 * @property isDebugMode debug build of the host application
 * @property qrAuthConfig the texts and logo of the QR sign-in screens
 * @property identificationAccessible whether the account's identification may be offered
 * @property partnerCardsSdkVersion the partner cards SDK's version that the accept-terms screen names
 * @property availableSocialAccounts the social accounts that the profile offers to bind
 */
class Config(
    val origin: Origin,
    val processType: ProcessType = ProcessType.LOGIN,
    val apiHost: String? = null,
    val accessToken: String? = null,
    val enableAutoEnrollment: Boolean = false,
    val confirmationHelpActionVisible: Boolean = false,
    val productType: ProductType = ProductType.DEFAULT,
    val remoteConfig: RemoteConfig? = null,
    val supportEmail: String = "",
    val showServices: Boolean = true,
    val style: ComposeStyle = ComposeStyle(),
    val prefilledData: PrefilledData? = null,
    val emailFillingReason: EmailFillingReason? = null,
    val showNewAccountInformer: Boolean = false,
    val applicationUserAgent: String? = null,
    val isDebugMode: Boolean = false,
    val qrAuthConfig: QrAuthConfig? = null,
    val identificationAccessible: Boolean = false,
    val partnerCardsSdkVersion: String? = null,
    val availableSocialAccounts: List<OauthServiceProvider>? = null,
) : Parcelable {
    enum class Origin {
        WALLET,
        CHECKOUT,
        CORPORATE_BANKING
    }

    /** The product the flow's screens are styled for. */
    enum class ProductType {
        DEFAULT,
        WEBBANKIR
    }

    /** The kind of flow the host application starts. */
    enum class ProcessType {
        LOGIN,
        LOGIN_SBER,
        REGISTRATION,
        ENROLLMENT,
        EMAIL
    }

    /** Why the email entry screen asks for an email. */
    enum class EmailFillingReason {
        REGISTRATION,
        PASSWORD_RECOVERY
    }

    /** Values the screens start with: [email] for the email entry. */
    class PrefilledData(val email: String? = null)

    /**
     * The same configuration for another process type (the password screen's new sign-in).
     */
    fun copy(processType: ProcessType): Config = Config(
        origin, processType, apiHost, accessToken, enableAutoEnrollment, confirmationHelpActionVisible, productType,
        remoteConfig, supportEmail, showServices, style, prefilledData, emailFillingReason, showNewAccountInformer,
        applicationUserAgent, isDebugMode, qrAuthConfig, identificationAccessible, partnerCardsSdkVersion, availableSocialAccounts
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(origin.name)
        dest.writeString(processType.name)
        dest.writeString(apiHost)
        dest.writeString(accessToken)
        dest.writeInt(if (enableAutoEnrollment) 1 else 0)
        dest.writeInt(if (confirmationHelpActionVisible) 1 else 0)
        dest.writeString(productType.name)
        dest.writeSerializable(remoteConfig)
        dest.writeString(supportEmail)
        dest.writeInt(if (showServices) 1 else 0)
        dest.writeParcelable(style, flags)
        dest.writeInt(if (prefilledData != null) 1 else 0)
        dest.writeString(prefilledData?.email)
        dest.writeString(emailFillingReason?.name)
        dest.writeInt(if (showNewAccountInformer) 1 else 0)
        dest.writeString(applicationUserAgent)
        dest.writeInt(if (isDebugMode) 1 else 0)
        dest.writeParcelable(qrAuthConfig, flags)
        dest.writeInt(if (identificationAccessible) 1 else 0)
        dest.writeString(partnerCardsSdkVersion)
        dest.writeStringList(availableSocialAccounts?.map { it.name })
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Config> {
            override fun createFromParcel(parcel: Parcel) = Config(
                Origin.valueOf(parcel.readString()!!),
                ProcessType.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() == 1,
                parcel.readInt() == 1,
                ProductType.valueOf(parcel.readString()!!),
                parcel.readSerializable() as RemoteConfig?,
                parcel.readString()!!,
                parcel.readInt() == 1,
                parcel.readParcelable(ComposeStyle::class.java.classLoader) ?: ComposeStyle(),
                (parcel.readInt() == 1).let { present -> parcel.readString().takeIf { present }?.let(::PrefilledData) ?: if (present) PrefilledData() else null },
                parcel.readString()?.let(EmailFillingReason::valueOf),
                parcel.readInt() == 1,
                parcel.readString(),
                parcel.readInt() == 1,
                parcel.readParcelable(QrAuthConfig::class.java.classLoader),
                parcel.readInt() == 1,
                parcel.readString(),
                parcel.createStringArrayList()?.map(OauthServiceProvider::valueOf),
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
