/*
 * Renders the email confirmation top bar. Unless the group can be skipped, it passes the stored
 * state and both actions to EmailConfirmScreenKt.TopBar, with changed flags of 0.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class EmailConfirmScreenContent implements Function2 {
    public final EmailConfirmState state;
    public final Function0 firstAction;
    public final Function0 secondAction;

    public EmailConfirmScreenContent(EmailConfirmState emailConfirmState, Function0 function0, Function0 function02) {
        this.state = emailConfirmState;
        this.firstAction = function0;
        this.secondAction = function02;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Low bits equal to 2, together with a composer that allows skipping, let the body jump to
        // the group end.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2014062137, intValue, -1, "ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui.EmailConfirmScreen.<anonymous> (EmailConfirmScreen.kt:66)");
            }
            // Passing 0 gives TopBar no change information from this caller, so TopBar must judge
            // its own inputs.
            EmailConfirmScreenKt.TopBar(this.state, this.firstAction, this.secondAction, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
