package ru.evtatia.sdk.two_fa

import android.app.Activity
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.two_fa.di.TwoFaDependencies
import ru.evtatia.sdk.two_fa.emailConfirm.impl.EmailConfirmDeps
import ru.evtatia.sdk.two_fa.emailConfirm.impl.EmailConfirmInteractorImpl
import ru.evtatia.sdk.two_fa.entryPoint.impl.AuthContextLoader
import ru.evtatia.sdk.two_fa.entryPoint.impl.EntryPointInteractor
import ru.evtatia.sdk.two_fa.phoneCall.impl.CodeConfirmer
import ru.evtatia.sdk.two_fa.phoneCall.impl.PhoneCallInteractor
import ru.evtatia.sdk.two_fa.smsConfirm.impl.SmsConfirmInteractor
import ru.evtatia.sdk.two_fa.smsConfirm.impl.SmsConfirmInteractorImpl
import viewmodel.ViewModelFactoryHelper

class EntryPointContent(
    val activity: EntryPointActivity,
    val di: TwoFaDependencies
) {
    companion object {
        fun finishWithOk(
            activity: EntryPointActivity
        ) {
            // The result is set before finish so the caller receives RESULT_OK rather than the
            // default cancel.
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    @Composable
    fun content() {
        // Each interactor is built through ViewModelFactoryHelper and cast to the interface the
        // nav host expects; a mismatched type fails here with ClassCastException.
        val entryPoint: EntryPointInteractor = ViewModelFactoryHelper.create(
            AuthContextLoader(di.authenticatorRepository)
        ) as EntryPointInteractor
        val viewModel = ViewModelFactoryHelper.create(
            SmsConfirmInteractorImpl(di.authenticatorRepository)
        ) as SmsConfirmInteractor
        val codeConfirmer: PhoneCallInteractor = ViewModelFactoryHelper.create(
            CodeConfirmer(di.authenticatorRepository)
        ) as PhoneCallInteractor
        val emailConfirmDeps = ViewModelFactoryHelper.create(
            EmailConfirmInteractorImpl(di.authenticatorRepository)
        ) as EmailConfirmDeps
        // Delegated, so the activity's lazy config is resolved on first read, not at construction.
        val config by activity.configLazy
        TwoFaNavHostContent(
            entryPointInteractor = entryPoint,
            viewModel = viewModel,
            codeConfirmer = codeConfirmer,
            emailConfirmDeps = emailConfirmDeps,
            config = config,
            failureMessageMapper = activity.failureMessageMapper,
            logger = EvtaTiaTwoFa.getTwoFaAnalyticsLogger(),
            onFinish = {
                finishWithOk(
                    activity = activity
                )
            },
            onClose = activity::finish
        )
    }
}
