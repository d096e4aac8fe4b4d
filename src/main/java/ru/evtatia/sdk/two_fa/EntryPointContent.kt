/*
 * Builds the root Compose content for EntryPointActivity. It creates one interactor of each kind
 * over the shared authenticator repository and reads the activity's config. It then passes these,
 * with the failure mapper and analytics logger, to TwoFaNavHost. Both outcomes of the nav host end
 * the activity: success sets RESULT_OK before finishing, while closing only finishes.
 */
package ru.evtatia.sdk.two_fa

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import ru.evtatia.sdk.two_fa.di.TwoFaDependencies
import ru.evtatia.sdk.two_fa.emailConfirm.impl.EmailConfirmDeps
import ru.evtatia.sdk.two_fa.emailConfirm.impl.EmailConfirmInteractorImpl
import ru.evtatia.sdk.two_fa.entryPoint.impl.AuthContextLoader
import ru.evtatia.sdk.two_fa.entryPoint.impl.EntryPointInteractor
import ru.evtatia.sdk.two_fa.phoneCall.impl.CodeConfirmer
import ru.evtatia.sdk.two_fa.phoneCall.impl.PhoneCallInteractor
import ru.evtatia.sdk.two_fa.smsConfirm.impl.SmsConfirmInteractor
import ru.evtatia.sdk.two_fa.smsConfirm.impl.SmsConfirmInteractorImpl

class EntryPointContent(
    val activity: EntryPointActivity,
    val di: TwoFaDependencies
) {
    companion object {
        /**
         * setResult must run before finish so the caller receives RESULT_OK for the finished
         * activity.
         */
        fun finishWithOk(
            activity: EntryPointActivity
        ) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    @Composable
    fun content() {
        // Each interactor is built once for the composition and cast to the interface the nav host
        // expects; a mismatched type fails here with ClassCastException.
        val entryPoint: EntryPointInteractor = remember {
            AuthContextLoader(di.authenticatorRepository)
        } as EntryPointInteractor
        val viewModel = remember {
            SmsConfirmInteractorImpl(di.authenticatorRepository)
        } as SmsConfirmInteractor
        val codeConfirmer: PhoneCallInteractor = remember {
            CodeConfirmer(di.authenticatorRepository)
        } as PhoneCallInteractor
        val emailConfirmDeps = remember {
            EmailConfirmInteractorImpl(di.authenticatorRepository)
        } as EmailConfirmDeps
        // Read through the activity's configLazy delegate each time this content recomposes.
        val config by activity.configLazy
        TwoFaNavHost(
            entryPointInteractor = entryPoint,
            smsConfirmInteractor = viewModel,
            phoneCallInteractor = codeConfirmer,
            emailConfirmInteractor = emailConfirmDeps,
            config = config,
            resourceMapper = activity.failureMessageMapper,
            analyticsLogger = EvtaTiaTwoFa.getTwoFaAnalyticsLogger(),
            onConfirmSuccess = {
                finishWithOk(
                    activity = activity
                )
            },
            onConfirmClosed = activity::finish
        )
    }
}
