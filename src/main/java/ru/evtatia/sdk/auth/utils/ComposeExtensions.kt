/*
 * Turns a Failure into feedback for the user, and fetches keyed ViewModels in Compose.
 * handleFailure sends an error notice with the mapper's message, but a FeatureFailure that carries
 * ErrorTooFrequentlyResend opens the wait bottom sheet with its next resend time instead.
 * noticeError and noticeSuccess wrap a message in a Notice and send it to Notices.
 */
package ru.evtatia.sdk.auth.utils

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner

import org.threeten.bp.OffsetDateTime

import ru.evtatia.sdk.auth.api.model.ErrorTooFrequentlyResend
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.FeatureFailure
import ru.evtatia.sdk.guiCompose.views.notice.Notice

internal suspend fun handleFailure(
    notices: Notices,
    failure: Failure,
    resourceMapper: ErrorMessageMapper,
    showWaitConfirmationBottomSheet: (OffsetDateTime) -> Unit
) {
    when (failure) {
        is FeatureFailure -> {
            val error = failure
                .error
            // Only this error type skips the notice; any other FeatureFailure takes the same
            // message path as a non-feature failure.
            if (error is ErrorTooFrequentlyResend) {
                showWaitConfirmationBottomSheet(error.nextResendFrom)
            } else {
                noticeError(notices, resourceMapper.getFailureMessage(failure))
            }
        }
        else -> {
            noticeError(notices, resourceMapper.getFailureMessage(failure))
        }
    }
}

internal suspend fun noticeError(notices: Notices, message: String) {
    notices.send(Notice.error(message))
}

internal suspend fun noticeSuccess(notices: Notices, message: String) {
    notices.send(Notice.success(message))
}

@Composable
internal inline fun <reified T : ViewModel> viewModel(
    key: String,
    viewModelStoreOwner: ViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "CompositionLocal LocalViewModelStoreOwner not present"
    },
    noinline viewModelFactory: () -> ViewModelProvider.Factory
): T {
    // The key lets one store hold several ViewModels of one class; the same key and owner give
    // back the existing instance, and the factory is only used when there is none.
    return ViewModelProvider(viewModelStoreOwner.viewModelStore, viewModelFactory()).get(key, T::class.java)
}
