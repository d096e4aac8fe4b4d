/*
 * Renders the account list for one screen state. The constructor fixes every input, and invoking
 * the object with scaffold padding lays out a full-size column with the accounts content. Invoke
 * takes only padding, so a change in accounts, flags or callbacks needs a new instance.
 */
package ru.evtatia.sdk.auth.select.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.Account

class SelectAccountContent(
    private val state: SelectAccountState,
    private val processType: ProcessType,
    private val productType: Config.ProductType?,
    private val accounts: List<Account>,
    private val remoteConfig: RemoteConfig,
    private val showServices: Boolean,
    private val showNewAccountInformer: Boolean,
    private val onBack: () -> Unit,
    private val onAccountAction: (Account) -> Unit
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // The padding comes first, which keeps the content inside the scaffold insets while the
        // column fills the space it is offered.
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
        ) {
            // Only ShowContent draws anything, and it hands every stored field to AccountsContent
            // unchanged.
            when (state) {
                SelectAccountState.ShowContent -> AccountsContent(
                    processType = processType,
                    productType = productType,
                    accounts = accounts,
                    remoteConfig = remoteConfig,
                    showServices = showServices,
                    showNewAccountInformer = showNewAccountInformer,
                    onBack = onBack,
                    onAccountAction = onAccountAction
                )
            }
        }
    }
}
