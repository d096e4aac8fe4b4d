/*
 * Builds the top bar actions: the help item appears only for Content and for any product type but
 * one, and its second argument depends on whether progress is running.
 */
package ru.evtatia.sdk.auth.phone.confirm.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.ui.compose.TopBarHelpItem

internal fun PhoneConfirmTopBar(
    productType: Config.ProductType,
    confirmState: PhoneConfirmState,
    showHelp: () -> Unit,
): @Composable RowScope.() -> Unit = {
    if (productType != Config.ProductType.WEBBANKIR && confirmState is Content) {
        TopBarHelpItem(showHelp, !confirmState.isProgress)
    }
}
