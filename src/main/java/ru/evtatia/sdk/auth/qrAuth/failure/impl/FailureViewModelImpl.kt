/*
 * Builds the failure screen's view model on the march runtime: it starts in the single stateless
 * view state and only takes the screen's events, and each event is mapped to a result that is
 * emitted as an effect. The state never changes, so the screen shows only what its route gives it.
 */
package ru.evtatia.sdk.auth.qrAuth.failure.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.qrAuth.failure.QrAuthFailureEvent
import ru.evtatia.sdk.auth.qrAuth.failure.QrAuthFailureResult
import ru.evtatia.sdk.auth.qrAuth.failure.QrAuthFailureViewState
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/**
 * Makes the failure screen's view model: retry ends the flow as a success (scan again), close as
 * cancelled.
 */
internal class FailureViewModelImpl : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<QrAuthFailureViewState, QrAuthFailureEvent, QrAuthFailureResult>(
            "QrAuthFailure",
            { Out.skip(QrAuthFailureViewState, source) },
            {
                { state, event ->
                    val result = when (event) {
                        // The when has no else, so it must list every QrAuthFailureEvent; a new
                        // event will not compile until it gets a result here.
                        QrAuthFailureEvent.Retry -> QrAuthFailureResult.Success
                        QrAuthFailureEvent.Close -> QrAuthFailureResult.Cancelled
                    }
                    // The state goes back unchanged, the result goes out as an output, and
                    // input(source) keeps taking the screen's events after it.
                    Out(state) {
                        output { showEffect(result) }
                        input(source)
                    }
                }
            }
        ) as T
}
