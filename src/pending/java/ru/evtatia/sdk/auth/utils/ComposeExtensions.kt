package ru.evtatia.sdk.auth.utils

import androidx.compose.runtime.Composable
import androidx.lifecycle.V_2
import androidx.lifecycle.Y_2
import androidx.lifecycle.a0_2
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner

import org.threeten.bp.OffsetDateTime

import ru.evtatia.sdk.auth.api.model.ErrorTooFrequentlyResend
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.FeatureFailure
import ru.evtatia.sdk.guiCompose.views.notice.Notice

/**
 * Only a FeatureFailure carrying ErrorTooFrequentlyResend opens the wait sheet. Every other
 * failure is mapped to a message and shown as an error notice.
 */
internal suspend fun handleFailure(
    notices: Notices,
    failure: Failure,
    resourceMapper: ResourceMapper,
    showWaitConfirmationBottomSheet: (OffsetDateTime) -> Unit
) {
    when (failure) {
        is FeatureFailure -> {
            val error = failure
                .error
            if (error is ErrorTooFrequentlyResend) {
                // Passes the moment a resend becomes allowed, so the sheet can count down to it.
                showWaitConfirmationBottomSheet(error.nextResendFrom)
            } else {
                noticeError(notices, resourceMapper.map(failure))
            }
        }
        else -> {
            noticeError(notices, resourceMapper.map(failure))
        }
    }
}

internal suspend fun noticeError(notices: Notices, message: String) {
    notices.y(Notice.e.b(message))
}

internal suspend fun noticeSuccess(notices: Notices, message: String) {
    notices.y(Notice.e.d(message))
}

/**
 * Throws IllegalStateException when no store owner is passed and none is present in the
 * composition.
 */
@Composable
internal inline fun <reified T : V_2> viewModel(
    key: String,
    viewModelStoreOwner: a0_2 = checkNotNull(LocalViewModelStoreOwner.current) {
        "CompositionLocal LocalViewModelStoreOwner not present"
    },
    noinline viewModelFactory: () -> Y_2.c_2
): T {
    return Y_2(viewModelStoreOwner.viewModelStore, viewModelFactory()).get(key, T::class.java)
}
