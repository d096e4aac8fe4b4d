/*
 * Close-button callback that matches the FinishFlowEvent branch in AuthFinishingFailureEffects: it
 * finishes the entry activity under AuthEntryActivity and otherwise, even for a null activity,
 * finishes the flow.
 */
package ru.evtatia.sdk.auth.finishing.failure.presentation

import android.app.Activity

import ru.evtatia.sdk.auth.AuthEntryActivity
import ru.evtatia.sdk.auth.router.auth.DefaultNavigationActions

internal class FinishFunctionReference(
    private val activity: Activity?,
    private val navigationActions: DefaultNavigationActions
) : () -> Unit {
    override fun invoke() {
        when (activity) {
            is AuthEntryActivity -> {
                navigationActions.finishEntryActivity()
            }
            else -> {
                navigationActions.finishFlow()
            }
        }
    }
}
