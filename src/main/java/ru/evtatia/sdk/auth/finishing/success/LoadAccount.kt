/*
 * Action to load the account for a token; the social-account binding result is nullable and may be
 * absent.
 */
package ru.evtatia.sdk.auth.finishing.success

import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.account.socialAccount.model.BindSocialAccountResult

data class LoadAccount(
    val processType: ProcessType,
    val accessToken: String,
    val bindSocialAccountResult: BindSocialAccountResult?,
) : Action()
