/*
 * Carries the account uid and process id needed for a choose-account request, plus the function
 * that turns its result into an ACTION.
 */
package ru.evtatia.sdk.auth.api.account.select.commands

import ru.evtatia.sdk.march.Command

import ru.evtatia.sdk.auth.api.login.method.LoginChooseAccountResponse

class ChooseAccountCommand<out ACTION>(val uid: String, val processId: String, override val transform: (Result<LoginChooseAccountResponse>) -> ACTION) :
    Command<Result<LoginChooseAccountResponse>, ACTION>
