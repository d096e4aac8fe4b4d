/*
 * Models one account row of the selection list, with value equality over the account and its
 * services flag.
 */
package ru.evtatia.sdk.auth.select.presentation

import ru.evtatia.sdk.auth.api.model.Account

internal class AccountItem(
    val account: Account,
    val showServices: Boolean
) : SelectAccountStateBase() {

    override fun equals(other: Any?): Boolean = other is AccountItem &&
            account == other.account && showServices == other.showServices

    override fun hashCode(): Int {
        var result = account.hashCode()
        // Mixes in the flag with multiplier 31, so the hash covers the same fields that equals
        // compares.
        result = 31 * result + showServices.hashCode()
        return result
    }

    override fun toString(): String =
        "AccountItem(account=$account, showServices=$showServices)"
}
