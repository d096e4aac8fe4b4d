package ru.evtatia.sdk.auth.waitConfirm.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.waitConfirm.WaitConfirmationState
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input

/**
 * Makes the wait sheet's view model: it shows [estimation] and waits; the sheet sends no actions
 * and the feature has no effects.
 */
internal class WaitConfirmationParams(
    private val estimation: OffsetDateTime
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val state: WaitConfirmationState = WaitConfirmationState.Estimation(estimation)
        return RuntimeViewModel<WaitConfirmationState, Unit, Nothing>(
            featureName = "WaitConfirmation",
            initial = { Out(state) { input { showState(state) } } },
            logic = { { current, _ -> Out.skip(current, source) } }
        ) as T
    }
}
