/*
 * Turns nickname flow results into user feedback. A ShowError becomes an error notice sent through
 * the shared channel. A Finish marks the shared result data as updated and hands the account and a
 * success message to the onFinished callback. Texts come from string resources through the
 * context, and whether the route already holds a nickname decides between the "set" and "changed"
 * wording.
 */
package ru.evtatia.sdk.auth.nickname.presentation

import android.content.Context
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.account.model.UserAccount
import ru.evtatia.sdk.auth.api.model.IllegalParametersFailure
import ru.evtatia.sdk.auth.nickname.Finish
import ru.evtatia.sdk.auth.nickname.NicknameResult
import ru.evtatia.sdk.auth.nickname.ShowError
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.utils.noticeError
import ru.evtatia.sdk.guiCompose.views.notice.Notice

internal class NicknameResultHandler(
    private val channel: Channel<Notice>,
    private val result: ResultData,
    private val onFinished: (UserAccount, String) -> Unit,
    private val errorMessageMapper: ErrorMessageMapper,
    private val context: Context,
    private val route: AuthRoute.Nickname
) {

    suspend fun handle(state: NicknameResult) {
        when (state) {
            is ShowError -> {
                // An illegal "value" parameter gets its own message
                val message = if (state.failure is IllegalParametersFailure &&
                    state.failure.parameterNames?.contains("value") == true
                ) {
                    context.getString(AuthStrings.illegalNicknameValueMessage)
                } else {
                    errorMessageMapper.getFailureMessage(state.failure)
                }
                noticeError(channel, message)
            }

            is Finish -> {
                // The flag is set before onFinished runs, so anything the callback triggers
                // already sees it.
                result.userAccountWasUpdated = true
                val message = if (route.nickname == null) {
                    context.getString(AuthStrings.nicknameSetMessage)
                } else {
                    context.getString(AuthStrings.nicknameChangedMessage) ?: context.getString(AuthStrings.nicknameSetMessage)
                }
                onFinished(state.userAccount, message)
            }
        }
    }
}
