/*
 * Renders one row of a lazy list, chosen by index from items. A create-account row runs the back
 * callback on click. An account row shows its title and, only when its flag is set, its services,
 * and passes its account to the selection callback on click. The divider check reads the separate
 * accounts list rather than items.
 */
package ru.evtatia.sdk.auth.select.presentation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import ru.evtatia.sdk.auth.AuthIcons
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.api.model.Account
import ru.evtatia.sdk.auth.ui.compose.ItemImageRoundIconServicesView
import ru.evtatia.sdk.auth.ui.compose.PaddingItemDivider
import ru.evtatia.sdk.guiCompose.views.listItems.icon.ItemVectorPrimaryIconView

/**
 * Content of an item in the account selection list.
 */
internal class AccountListItemContent(
    private val items: List<SelectAccountStateBase>,
    private val onBack: () -> Unit,
    private val onAccountSelected: (account: Account) -> Unit,
    private val accounts: List<Account>
) {

    /**
     * Throws if index is outside items; item kinds other than these two draw nothing.
     */
    val content: @Composable LazyItemScope.(index: Int) -> Unit = { index ->
        when (val item = items[index]) {
            is CreateAccountItem -> ItemVectorPrimaryIconView(
                title = stringResource(id = AuthStrings.createAccountTitle),
                painter = painterResource(id = AuthIcons.createAccountIcon),
                onClick = onBack
            )
            is AccountItem -> {
                val account = item.account
                ItemImageRoundIconServicesView(
                    title = account.title,
                    description = null,
                    services = if (item.showServices) account.services else emptyList(),
                    onClick = { onAccountSelected(account) }
                )
                // Divider between accounts, not after the last one
                if (index < accounts.lastIndex) {
                    // Drawn only when index is below accounts.lastIndex; with 3 accounts that
                    // means index 0 or 1, so the row at index 2 gets none.
                    PaddingItemDivider()
                }
            }
        }
    }
}
