/*
 * Builds the success screen's view model with Unit as its state: it starts by only taking the
 * screen's intents, and Complete, its one intent, emits Finish as an effect while the state stays
 * Unit.
 */
package ru.evtatia.sdk.auth.qrAuth.success.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.qrAuth.success.SuccessIntent
import ru.evtatia.sdk.auth.qrAuth.success.SuccessState
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/**
 * Makes the success screen's view model: it has no state of its own; completing finishes the flow.
 */
internal class QrAuthSuccessFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<Unit, SuccessIntent, SuccessState>(
            "QrAuthSuccess",
            { Out.skip(Unit, source) },
            {
                { state, intent ->
                    when (intent) {
                        // The when has no else, so a new SuccessIntent must get a branch here;
                        // after the effect the source is taken again, so a second Complete emits
                        // Finish again.
                        SuccessIntent.Complete -> Out(state) {
                            output { showEffect(SuccessState.Finish) }
                            input(source)
                        }
                    }
                }
            }
        ) as T
}
