/*
 * Action with the loaded user account, plus the same process type, token and nullable binding
 * result fields that the load action holds.
 */
package ru.evtatia.sdk.auth.finishing.success

import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.account.model.UserAccount
import ru.evtatia.sdk.auth.api.account.socialAccount.model.BindSocialAccountResult

data class SuccessAccount(
    val processType: ProcessType,
    val accessToken: String,
    val userAccount: UserAccount,
    val bindSocialAccountResult: BindSocialAccountResult?
) : Action()
