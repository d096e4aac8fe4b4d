/*
 * Builds the wait-confirmation bottom sheet and connects it to a shared runtime view model. The
 * composable gets or creates that view model from the current store owner. It routes the view
 * model's effects to the dismiss handler and its exceptions to error notices. Its states are
 * mapped into Content and handed to WaitConfirmationScreen, along with the sheet state and
 * onDismiss.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package ru.evtatia.sdk.auth.waitConfirm.presentation

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.waitConfirm.WaitConfirmationState
import ru.evtatia.sdk.auth.waitConfirm.impl.WaitConfirmationParams
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

@Composable
fun WaitConfirmationBottomSheet(
    data: WaitConfirmationBottomSheetData,
    sheetState: SheetState,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val events = remember { Channel<Notice>() }
    // The remembered lambda is rebuilt only when data changes, and toParams runs only when the
    // provider reads factory. Passing the result to ViewModelProvider requires
    // WaitConfirmationParams to be a ViewModelProvider.Factory.
    val factory by lazy(remember(data) { { data.toParams() } })
    val viewModelStoreOwner = LocalViewModelStoreOwner.current
        ?: throw IllegalStateException("CompositionLocal LocalViewModelStoreOwner not present")
    @Suppress("UNCHECKED_CAST")
    val viewModel = ViewModelProvider(viewModelStoreOwner.viewModelStore, factory)
        .get("WaitConfirmation", RuntimeViewModel::class.java) as RuntimeViewModel<WaitConfirmationState, *, *>
    val dismissLambda = remember(onDismiss) { WaitConfirmationDismissLambda(onDismiss) }
    viewModel.effects.observe(dismissLambda::invoke)
    val showNoticeLambda = remember(events, context) { ShowNoticeLambda(events, context) }
    viewModel.exceptions.observe(showNoticeLambda::invoke)
    // The sheet shows data.estimation until the first state arrives, and each later state replaces
    // it through toContent.
    val content by viewModel.states.observeFlowAsUiState(Content(data.estimation)) { it.toContent() }
    WaitConfirmationScreen(content, sheetState, onDismiss)
}

private fun WaitConfirmationState.toContent(): Content {
    return when (this) {
        is WaitConfirmationState.Estimation -> Content(estimation)
    }
}

private fun WaitConfirmationBottomSheetData.toParams(): WaitConfirmationParams {
    return WaitConfirmationParams(estimation)
}
