package ru.evtatia.sdk.auth.passport

import ru.evtatia.sdk.auth.api.account.model.ConnectSocialAccountEnterOAuthCode
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.api.account.model.UserAccount
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.router.AuthNavRoute

/** What the passport profile screen and its calls send to the feature logic. */
abstract class PassportEvent

/** What the passport profile screen shows. */
abstract class PassportState

/** One-off effects of the passport profile screen (dialogs, messages). */
abstract class PassportEffect

// The profile screen's clicks and answers, its states and effects.

object InitState : PassportState()

/** A change or binding runs; the screen shows progress. */
class ProcessingState(val account: UserAccount) : PassportState()

object BackClick : PassportEvent()
object BindingCanceled : PassportEvent()
object ChangeEmailClick : PassportEvent()
object ChangeNameClick : PassportEvent()
object ChangePasswordClick : PassportEvent()
object ChangePhoneClick : PassportEvent()
object ConfirmChangeEmail : PassportEvent()
object ConfirmChangePassword : PassportEvent()
object ConfirmChangePhone : PassportEvent()

data class BindSocialAccount(val serviceProvider: OauthServiceProvider) : PassportEvent()
data class RequestUnbindSocialAccount(val serviceProvider: OauthServiceProvider) : PassportEvent()
data class UnbindSocialAccount(val serviceProvider: OauthServiceProvider) : PassportEvent()
data class OpenSocialAccount(val serviceProvider: OauthServiceProvider) : PassportEvent()
data class HandleBindVkIdResponse(val silentToken: String?, val uuid: String?, val clientName: String) : PassportEvent()

/** (Re)loads the account with [accessToken]. */
data class OpenAccountSettings(val accessToken: String) : PassportEvent()

/** (Re)loads the account of an email process with [accessToken]. */
data class OpenEmailAccountSettings(val accessToken: String) : PassportEvent()

/** A change process is started; its first step is [destination]. */
data class ChangeStarted(val destination: AuthNavRoute) : PassportEvent()

object BackEffect : PassportEffect()

/** Shows the confirm dialog of the email change. */
object ShowLoadingEffect : PassportEffect()

/** Shows the confirm dialog of the password change. */
object ShowSuccessEffect : PassportEffect()

/** Shows the confirm dialog of the phone change. */
object ShowErrorEffect : PassportEffect()

data class NavigateEffect(val destination: AuthNavRoute) : PassportEffect()
/** Opens the nickname screen with the account's current name [url] (empty when it has none). */
data class OpenUrlEffect(val url: String) : PassportEffect()
data class FinishWithResultEffect(val failure: Failure?) : PassportEffect()
data class SberIdBoundEffect(val value: String) : PassportEffect()

/** Shows the dialog that opens the [subtitle] provider's account. */
data class SetSubtitleEffect(val subtitle: OauthServiceProvider) : PassportEffect()
data class ShowBottomSheetEffect(val text: String?, val flag: Boolean) : PassportEffect()
data class ShowInfoSheetEffect(val text: String?) : PassportEffect()
data class ShowFailureEffect(val failure: Failure) : PassportEffect()
data class ShowFailureNoticeEffect(val failure: Failure) : PassportEffect()
data class StartSocialAuthEffect(val enterOAuthCode: ConnectSocialAccountEnterOAuthCode) : PassportEffect()
