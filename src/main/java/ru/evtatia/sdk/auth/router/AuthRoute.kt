package ru.evtatia.sdk.auth.router

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.evtatia.sdk.auth.api.model.ErrorOauthAccountNotConnected
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.deserializer.WrappedOffsetDateTime
import ru.evtatia.sdk.auth.api.account.socialAccount.model.BindSocialAccountResult
import ru.evtatia.sdk.auth.api.model.Account
import ru.evtatia.sdk.auth.api.account.model.UserAccount
import ru.evtatia.sdk.auth.api.model.ApplicationInfo
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.api.model.ProcessError

sealed interface AuthRoute {

    /**
     * Every field must be serializable, so expireAt uses the wrapped date type.
     */
    @Serializable
    data class LoginEnter(
        val processId: String,
        val processType: ProcessType,
        val expireAt: WrappedOffsetDateTime,
        val passwordRecoverySuccess: Boolean = false,
        override val isAddedToBackStack: Boolean = true
    ) : AuthNavRoute

    @Serializable
    data class Nickname(
        val nickname: String? = null,
        override val isAddedToBackStack: Boolean = true
    ) : AuthNavRoute

    @Serializable
    data object OauthFailure : AuthNavRoute {
        /**
         * Fixed at false here, unlike the other routes, whose default of true a caller can
         * override.
         */
        override val isAddedToBackStack: Boolean = false
    }

    /**
     * The fixed serial name keeps encoded routes decodable if this class moves.
     */
    @Serializable
    @SerialName("ru.evtatia.sdk.auth.router.AuthRoute.AcceptTerms")
    data class AcceptTerms(
        val processId: String,
        val processType: ProcessType,
        override val isAddedToBackStack: Boolean = true,
    ) : AuthNavRoute

    /**
     * The pinned serial name is independent of the class name; routes go on the back stack by default.
     */
    @Serializable
    @SerialName("ru.evtatia.sdk.auth.router.AuthRoute.AuthFinishingFailure")
    data class AuthFinishingFailure(
        val processError: ProcessError,
        override val isAddedToBackStack: Boolean = true,
    ) : AuthNavRoute

    /**
     * Serial name is fixed text; changing it breaks decoding of routes already encoded under it.
     */
    @Serializable
    @SerialName("ru.evtatia.sdk.auth.router.AuthRoute.EmailEnter")
    data class EmailEnter(
        val processId: String,
        val processType: ProcessType,
        val expireAt: WrappedOffsetDateTime? = null,
        val prefilledEmail: String? = null,
        override val isAddedToBackStack: Boolean = true
    ) : AuthNavRoute

    @Serializable
    @SerialName("ru.evtatia.sdk.auth.router.AuthRoute.IdentificationInfo")
    data object IdentificationInfo : AuthNavRoute {
        /**
         * Fixed to false, so this route is never added to the back stack.
         */
        override val isAddedToBackStack: Boolean
            get() = false
    }

    // The password and account-select routes; the finishing route.

    /**
     * The first screen of a flow: starts the configured process, or a registration when
     * [isForcedRegistration]. It leaves the back stack once the flow moves on.
     */
    @Serializable
    data class AuthLoading(
        val isForcedRegistration: Boolean = false,
        override val isAddedToBackStack: Boolean = false
    ) : AuthNavRoute

    @Serializable
    data class PasswordEnter(
        val processId: String,
        val processType: ProcessType,
        val expireAt: WrappedOffsetDateTime,
        val account: Account? = null,
        override val isAddedToBackStack: Boolean = true
    ) : AuthNavRoute

    @Serializable
    data class PasswordCreate(
        val processId: String,
        val processType: ProcessType,
        val isEmailSet: Boolean = false,
        override val isAddedToBackStack: Boolean = true
    ) : AuthNavRoute

    /**
     * The password of a [processType] process is set.
     */
    @Serializable
    data class PasswordFinish(
        val processType: ProcessType,
        override val isAddedToBackStack: Boolean = false
    ) : AuthNavRoute

    /**
     * The accounts that a process offers to go on with.
     */
    @Serializable
    data class SelectAccount(
        val processId: String,
        val processType: ProcessType,
        val accounts: List<Account>,
        val expireAt: WrappedOffsetDateTime? = null,
        val prefilledEmail: String? = null,
        override val isAddedToBackStack: Boolean = true
    ) : AuthNavRoute

    /**
     * The end of a successful process: its authorization is acquired and handed back.
     */
    @Serializable
    data class AuthFinishingSuccess(
        val processId: String,
        val processType: ProcessType,
        val accessToken: String = "",
        val applicationInfo: ApplicationInfo? = null,
        val bindSocialAccountResult: BindSocialAccountResult? = null,
        override val isAddedToBackStack: Boolean = false
    ) : AuthNavRoute

    @Serializable
    data class ConfirmationHelp(
        val title: String,
        val description: String,
        override val isAddedToBackStack: Boolean = true
    ) : AuthNavRoute

    /**
     * The code sent to [email] for the process; the route carries the process's times wrapped, so
     * it stays serializable.
     */
    @Serializable
    data class EmailConfirm(
        val processId: String,
        val processType: ProcessType,
        val email: String,
        val secretLength: Int,
        val expireAt: WrappedOffsetDateTime,
        val nextResendFrom: WrappedOffsetDateTime,
        val isCurrentUserAccountEmail: Boolean = false,
        override val isAddedToBackStack: Boolean = true
    ) : AuthNavRoute

    /**
     * The SMS code sent to [phone] for the process.
     */
    @Serializable
    data class PhoneConfirm(
        val processId: String,
        val processType: ProcessType,
        val phone: String,
        val secretLength: Int,
        val expireAt: WrappedOffsetDateTime,
        val nextResendFrom: WrappedOffsetDateTime,
        override val isAddedToBackStack: Boolean = true
    ) : AuthNavRoute

    /**
     * The entry of a phone for the process (a phone change's new phone, a password recovery's
     * phone), in one of [countryCallingCodes] (part A-wiring).
     */
    @Serializable
    data class PhoneEnter(
        val processId: String,
        val processType: ProcessType,
        val expireAt: WrappedOffsetDateTime? = null,
        val countryCallingCodes: List<CountryCallingCode> = emptyList(),
        override val isAddedToBackStack: Boolean = true
    ) : AuthNavRoute

    /**
     * The signed-in account's profile: its data, the changes of email and password, the
     * bound social accounts; [account] is handed back when the flow ends after a change. It is
     * shown again at the end of the change of [processType].
     */
    data class PassportProfile(
        val account: UserAccount? = null,
        val processType: ProcessType? = null,
        override val isAddedToBackStack: Boolean = true
    ) : AuthNavRoute

    /**
     * The social account that signed in the login [processId] is connected to no account
     * ([processError]): it offers to register or to log in.
     */
    data class OauthNotFound(
        val processId: String,
        val processError: ErrorOauthAccountNotConnected,
        override val isAddedToBackStack: Boolean = true
    ) : AuthNavRoute
}
