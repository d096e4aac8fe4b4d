/*
 * Renders the phone-entry screen in a ComposableUpdater slot that supplies padding, choosing what
 * to draw from the current screen state. For Content, every setting and callback is handed
 * unchanged to ContentState, with onBackClick and onPhoneChange passed as goBack and updatePhone.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import functions.ComposableUpdater
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.OauthResult
import ru.evtatia.sdk.auth.api.ProcessType

internal class PhoneEnterContent(
    val state: EnterScreenState,
    val config: Config,
    val processType: ProcessType,
    val linkStatus: OauthResult.OauthLinkStatus,
    val loginEnabled: Boolean,
    val onBackClick: () -> Unit,
    val onPhoneChange: (String) -> Unit,
    val onNextClick: () -> Unit,
    val onSelectCountry: (String) -> Unit,
) : ComposableUpdater<PaddingValues> {
    @Composable
    override fun invoke(p1: PaddingValues) {
        // The supplied padding goes on the outer Box, so every branch inside inherits it,
        // including the one that draws nothing.
        Box(modifier = Modifier.padding(p1)) {
            when (state) {
                // nothing is drawn for this state
                is Empty -> Unit
                is Content -> ContentState(
                    contentState = state,
                    config = config,
                    processType = processType,
                    linkStatus = linkStatus,
                    loginEnabled = loginEnabled,
                    goBack = onBackClick,
                    updatePhone = onPhoneChange,
                    onNextClick = onNextClick,
                    onSelectCountry = onSelectCountry,
                )
            }
        }
    }
}
