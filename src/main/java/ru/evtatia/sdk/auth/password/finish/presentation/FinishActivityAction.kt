/*
 * Callable that, if an activity is present, sets result code 100 with no data and finishes that
 * activity.
 */
package ru.evtatia.sdk.auth.password.finish.presentation

import android.app.Activity

internal class FinishActivityAction(
    private val activity: Activity?,
) : () -> Unit {

    override fun invoke() {
        activity?.apply {
            setResult(100, null)
            finish()
        }
    }
}
