/*
 * A top bar lambda for the login entry screen. Unlike the other bars here, its first argument is
 * the AuthStrings.loginTitle string, resolved through the composer on every run that is not
 * skipped. The stored onAction follows in fifth place.
 */
package ru.evtatia.sdk.auth.login.presentation;

import res.ResourceStringsKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import ui.topbar.TopBarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ru.evtatia.sdk.auth.AuthStrings;

public final class LoginEnterContent implements Function2 {
    public final Function0 $onAction;

    public LoginEnterContent(Function0 function0) {
        this.$onAction = function0;
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        // $this$TitleTopBarDefault is the cast composer, and $changed2 is the unboxed change mask.
        Composer $this$TitleTopBarDefault = (Composer) $composer;
        int $changed2 = ((Number) $changed).intValue();
        // A mask of 2 with a composer that allows skipping skips both the string lookup and the
        // bar.
        if (($changed2 & 3) != 2 || !$this$TitleTopBarDefault.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1946490991, $changed2, -1, "ru.evtatia.sdk.auth.login.presentation.LoginEnterScreen.<anonymous> (LoginEnterScreen.kt:52)");
            }
            TopBarKt.TitleTopBarDefault(ResourceStringsKt.stringResource(AuthStrings.loginTitle, $this$TitleTopBarDefault, 0), null, null, null, this.$onAction, null, 0L, 0L, false, $this$TitleTopBarDefault, 0, 494);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $this$TitleTopBarDefault.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
