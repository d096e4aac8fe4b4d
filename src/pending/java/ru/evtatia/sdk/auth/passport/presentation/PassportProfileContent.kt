/*
 * Renders the profile screen body, picking a view from the profile state: a progress indicator
 * while fetching, the account content with its sections and four action callbacks, or an error
 * view with a retry callback. The state and callbacks are fixed at construction, so showing a
 * different state needs a new instance.
 */
package ru.evtatia.sdk.auth.passport.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class PassportProfileContent(
    private val contentState: PassportProfileState,
    private val items: List<Section>,
    private val onFirstAction: () -> Unit,
    private val onSecondAction: () -> Unit,
    private val onThirdAction: () -> Unit,
    private val onFourthAction: () -> Unit,
    private val itemContent: @Composable () -> Unit,
    private val onRetry: () -> Unit,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
        // The incoming padding is applied to the box, so each state's view sits inside it.
        Box(
            modifier = Modifier
                .padding(padding)
        ) {
            // Each branch uses the smart cast of contentState to its checked type, for example to
            // read failure. If no branch matches, the box stays empty.
            when (contentState) {
                is FetchJob -> ProgressState()

                is AccountContent -> {
                    ContentState(
                        state = contentState,
                        items = items,
                        onFirstAction = onFirstAction,
                        onSecondAction = onSecondAction,
                        onThirdAction = onThirdAction,
                        onFourthAction = onFourthAction,
                        itemContent = itemContent
                    )
                }

                is ErrorContent -> ErrorState(
                    failure = contentState.failure,
                    onRetry = onRetry
                )
            }
        }
    }

}
