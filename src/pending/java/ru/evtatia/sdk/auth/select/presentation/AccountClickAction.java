/*
 * Binds one account to a shared click callback. Invoking it passes that account's uid to
 * onAccountClick, discards the callback's result and returns Unit.
 */
package ru.evtatia.sdk.auth.select.presentation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import ru.evtatia.sdk.auth.api.model.Account;

public final class AccountClickAction
    implements Function0
{

    public final Function1 onAccountClick;
    public final Account account;

    @Override
    public final Object invoke()
    {
        onAccountClick.invoke(account.getUid());
        return Unit.INSTANCE;
    }

    public AccountClickAction(Function1 function1, Account account1)
    {
        onAccountClick = function1;
        account = account1;
    }
}
