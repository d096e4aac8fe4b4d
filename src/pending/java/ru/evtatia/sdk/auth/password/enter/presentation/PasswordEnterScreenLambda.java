/*
 * Compose body that draws TitleTopBarDefault with an empty title. It passes the captured
 * $onForgotPassword in the slot where PasswordCreateScreenLambda passes its click callback. It
 * runs when the low two bits of the int are not 2 or composer.b() is false; otherwise only
 * composer.k() is called.
 */
package ru.evtatia.sdk.auth.password.enter.presentation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import ui.topbar.TopBarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PasswordEnterScreenLambda implements Function2 {
    public final Function0 $onForgotPassword;

    public PasswordEnterScreenLambda(Function0 function0) {
        this.$onForgotPassword = function0;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int intValue = ((Number) o1).intValue();
        if ((intValue & 3) != 2 || !composer.b()) {
            if (ComposerKt.H()) {
                ComposerKt.traceEventStart(-1149755583, intValue, -1, "ru.evtatia.sdk.auth.password.enter.presentation.PasswordEnterScreen.<anonymous> (PasswordEnterScreen.kt:71)");
            }
            // The second-to-last int argument here is 6, where the create-screen bar passes 0.
            TopBarKt.TitleTopBarDefault("", null, null, null, this.$onForgotPassword, null, 0L, 0L, false, composer, 6, 494);
            if (ComposerKt.H()) {
                ComposerKt.P();
            }
        } else {
            composer.k();
        }
        return Unit.INSTANCE;
    }
}
