/*
 * Profile state holding a loaded user account, printed under the shorter label Content.
 */
package ru.evtatia.sdk.auth.passport.presentation

import ru.evtatia.sdk.auth.api.account.model.UserAccount

internal data class AccountContent(val account: UserAccount) : PassportProfileState {
    override fun toString() = "Content(account=$account)"
}
