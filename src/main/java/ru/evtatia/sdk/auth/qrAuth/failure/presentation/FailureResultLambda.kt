/*
 * Ends the hosting activity with a result code chosen from the failure result: Success gives 200
 * and Cancelled gives the platform's cancelled code. With a null activity nothing happens.
 */
package ru.evtatia.sdk.auth.qrAuth.failure.presentation

import android.app.Activity
import ru.evtatia.sdk.auth.qrAuth.failure.QrAuthFailureResult

class FailureResultLambda(private val activity: Activity?) {
    suspend operator fun invoke(result: QrAuthFailureResult) {
        val resultCode = when (result) {
            QrAuthFailureResult.Success -> 200
            QrAuthFailureResult.Cancelled -> Activity.RESULT_CANCELED
        }
        activity?.setResult(resultCode)
        activity?.finish()
    }
}
