package ru.evtatia.sdk.auth.password.finish

import android.content.Intent
import ru.evtatia.sdk.auth.api.ProcessType

/**
 * The "password changed" screen's state: its form, or waiting for the new sign-in.
 */
internal sealed class PasswordFinishEvent

internal object FormReady : PasswordFinishEvent()
internal object Processing : PasswordFinishEvent()

internal sealed class PasswordFinishAction

internal data class ProcessTypeChanged(val processType: ProcessType) : PasswordFinishAction()

/** The action button: sign in with the new password. */
internal object BackPressed : PasswordFinishAction()

/** The new sign-in ended with a result. */
internal data class ActivityResultReceived(val intent: Intent) : PasswordFinishAction()
internal object ActivityResultCanceled : PasswordFinishAction()

internal sealed class PasswordFinishEffect

/** Sign in again, now with the new password. */
internal object LoginRequired : PasswordFinishEffect()

/** The flow ends with the new sign-in's result. */
internal data class FinishWithResult(val intent: Intent) : PasswordFinishEffect()
