/*
 * Draws the top bar for the confirmation help screen. Unless Compose can skip the group, it calls
 * TopBarDefault with a back-icon painter taken from Drawables and the stored action. It also
 * passes the State's current value, cast to Boolean.
 */
package ru.evtatia.sdk.two_fa.confirmationHelp.presentation.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.res.PainterResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import resources.Drawables;

public final class ConfirmationHelpContent implements Function2 {
    public final Function0 action;
    public final State state;

    public ConfirmationHelpContent(Function0 function0, State state) {
        this.action = function0;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // As in the other bodies, changed flags with low bits equal to 2, together with a composer
        // that allows skipping, lead to skipToGroupEnd.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1489585048, intValue, -1, "ru.evtatia.sdk.two_fa.confirmationHelp.presentation.ui.ConfirmationHelpScreen.<anonymous> (ConfirmationHelpScreen.kt:49)");
            }
            // Reading state.getValue() during composition subscribes this group, so a change in
            // that State recomposes the top bar. A value that is not a Boolean throws
            // ClassCastException at the cast.
            ui.topbar.TopBarKt.TopBarDefault(null, PainterResources_androidKt.painterResource(Drawables.INSTANCE.getBackIcon(), composer, 0), null, this.action, null, null, 0L, 0L, (Boolean) this.state.getValue(), composer, 0, 245);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
