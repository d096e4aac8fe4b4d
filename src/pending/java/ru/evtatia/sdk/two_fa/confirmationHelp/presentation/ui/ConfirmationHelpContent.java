package ru.evtatia.sdk.two_fa.confirmationHelp.presentation.ui;

import U.e_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.e1_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ru.evtatia.sdk.two_fa.IconIds;

public final class ConfirmationHelpContent implements Function2 {
    public final Function0 action;
    public final e1_2 state;

    public ConfirmationHelpContent(Function0 function0, e1_2 state) {
        this.action = function0;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Recomposes unless the flags report no change (low bits equal 2) and skipping is allowed.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1489585048, intValue, -1, "ru.evtatia.sdk.two_fa.confirmationHelp.presentation.ui.ConfirmationHelpScreen.<anonymous> (ConfirmationHelpScreen.kt:49)");
            }
            // The state value is cast to Boolean: any other type throws ClassCastException, while
            // null is passed through unchanged.
            ja.h_2.j(null, e_2.c(IconIds.iconPrimary, composer, 0), null, this.action, null, null, 0L, 0L, (Boolean) this.state.getValue(), composer, 0, 245);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
