package ru.evtatia.sdk.auth.password.enter

import ru.evtatia.sdk.auth.api.model.FeatureFailure
import ru.evtatia.sdk.auth.api.passwordRecovery.model.PasswordRecoveryProcess

/**
 * The password screen's state: [Idle] takes input (with the wrong-password failure shown under
 * the field until the password changes), [Processing] waits for the server.
 */
internal sealed class PasswordEnterState {
    abstract val password: String

    data class Idle(override val password: String = "", val error: FeatureFailure? = null) : PasswordEnterState()

    data class Processing(override val password: String) : PasswordEnterState()
}

/**
 * What the screen and the interactor hand to the password logic.
 */
internal sealed class PasswordEnterAction

internal object ErrorDismiss : PasswordEnterAction()

internal object ForgotPasswordTap : PasswordEnterAction()

internal object SourceRefresh : PasswordEnterAction()

/** The process ran out of time before the password was sent. */
internal object ProcessExpired : PasswordEnterAction()

/**
 * One-off effects of the password logic.
 */
internal sealed class PasswordEnterEffect {
    object RefreshSource : PasswordEnterEffect()
    object HideError : PasswordEnterEffect()
    object ShowTechnicalFailure : PasswordEnterEffect()
    object ShowExpireDialog : PasswordEnterEffect()
    data class ShowPasswordRecovery(val process: PasswordRecoveryProcess) : PasswordEnterEffect()
}
