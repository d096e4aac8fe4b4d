/*
 * Binds an AccountItem's account to the row view: title, logo and services. It also marks the row
 * as Separated for the padding decoration.
 */
package ru.evtatia.sdk.auth.api.account.select.adapter

import ru.evtatia.sdk.auth.api.model.Account
import ru.evtatia.sdk.auth.utils.PaddingItemDecoration
import ru.evtatia.sdk.auth.view.ItemImageRoundIconServicesView

internal class AccountHolder(
        private val view: ItemImageRoundIconServicesView
) : SelectAccountViewHolder<AccountItem>(view), PaddingItemDecoration.Separated {

    override fun bind(item: AccountItem) {
        val account: Account = item.account
        view.setTitle(account.title)
        // A missing logo URL is passed as an empty string.
        view.setLeftImageUrl(account.logoUrl ?: "")
        view.setServices(account.services)
    }
}
