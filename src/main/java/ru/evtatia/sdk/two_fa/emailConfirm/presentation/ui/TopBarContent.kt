package ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.two_fa.utils.TopBarHelpItem

/**
 * Only the Content state shows a help item; every other state leaves this bar empty.
 */
@Composable
internal fun RowScope.TopBarContent(
    state: EmailConfirmState,
    onBack: () -> Unit,
) {
    // The help item is disabled while the progress indicator is shown
    if (state is EmailConfirmState.Content)
        TopBarHelpItem(onBack, !state.isProgressIndicatorEnabled)
}
