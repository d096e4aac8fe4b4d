package ru.evtatia.sdk.auth.email.confirm.presentation

import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper

/**
 * The screen's form for this state: the code can be confirmed once it is complete and no request
 * runs; the last refused code's error is shown as text.
 */
internal fun EmailConfirm.State.mapToUiState(
    resourceMapper: ErrorMessageMapper,
    email: String,
    nextAvailableFrom: OffsetDateTime,
): EmailConfirmUiState.Content = when (this) {
    is EmailConfirm.State.Content -> EmailConfirmUiState.Content(
        confirmCode = code,
        email = email,
        nextAvailableFrom = nextAvailableFrom,
        isConfirmEnabled = isCodeValid,
        isProgress = false,
        offersIsChecked = offersChecked,
        failure = error?.let { resourceMapper.getFailureMessage(it.toFailure()) },
    )
    is EmailConfirm.State.Progress -> content.mapToUiState(resourceMapper, email, nextAvailableFrom)
        .copy(isConfirmEnabled = false, isProgress = true)
}
