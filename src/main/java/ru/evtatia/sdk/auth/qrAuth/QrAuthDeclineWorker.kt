package ru.evtatia.sdk.auth.qrAuth

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import ru.evtatia.sdk.signInApi.SignInApiImpl
import ru.evtatia.sdk.signInApi.SignInSdkConfig

/**
 * Declines a QR sign-in process that the user did not finish, in the background, so the waiting
 * device is told even after the screen has closed. Input data: processId, logoutBaseURL,
 * logoutToken, applicationUserAgent, isDebugMode. A failed call is retried by WorkManager.
 */
class QrAuthDeclineWorker(context: Context, parameters: WorkerParameters) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        val processId = inputData.getString("processId")
        val host = inputData.getString("logoutBaseURL")
        val token = inputData.getString("logoutToken")
        if (processId == null || host == null || token == null) return Result.failure()
        val api = SignInApiImpl(
            SignInSdkConfig(
                host = host,
                token = token,
                applicationUserAgent = inputData.getString("applicationUserAgent"),
                isDebug = inputData.getBoolean("isDebugMode", false)
            )
        )
        return runCatching { api.decline(processId) }.fold({ Result.success() }, { Result.retry() })
    }
}
