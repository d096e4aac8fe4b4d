package ru.evtatia.sdk.auth.passport.presentation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ui.topbar.TopBarKt;

/**
 * Top-bar body called with a Composer and an int. It draws a bar with an empty title, and the
 * bar's click runs the stored callback.
 */
public final class PassportProfileActionLambda implements Function2 {
    public final Function0 $onClick;

    public PassportProfileActionLambda(Function0 function0) {
        this.$onClick = function0;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int intValue = ((Number) o1).intValue();
        // The bar is drawn unless the low two bits of the int equal 2 and the composer is skipping.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2142635135, intValue, -1, "ru.evtatia.sdk.auth.passport.presentation.PassportProfileScreen.<anonymous> (PassportProfileScreen.kt:70)");
            }
            TopBarKt.TitleTopBarDefault("", null, null, null, this.$onClick, null, 0L, 0L, false, composer, 6, 494);
            // Tracing start and end use the same ComposerKt.isTraceInProgress() check, so each start gets its end.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
