/*
 * Composable body that, unless Compose lets it skip, passes four things to h_2.k: an empty string,
 * the value e_2.c derives from AuthIcons.topBarNavigationIcon, the stored back action and the
 * composer.
 */
package ru.evtatia.sdk.auth.password.finish.presentation;

import U.e_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import ui.topbar.h_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ru.evtatia.sdk.auth.AuthIcons;

public final class PasswordFinishContent implements Function2 {
    public final Function0 onBack;

    public PasswordFinishContent(Function0 onBack) {
        this.onBack = onBack;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        // Only the low two bits of this change mask matter here. A mask of 6 gives 6 & 3 = 2, so
        // the body is skipped when the composer allows it. A mask of 7 gives 3, so the body always
        // runs.
        int intValue = ((Number) p2).intValue();
        // Skip recomposition when nothing changed
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            // Start and end share the same guard, so a trace section is opened and closed only
            // while tracing is active.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(242656864, intValue, -1, "ru.evtatia.sdk.auth.password.finish.presentation.PasswordFinishScreen.<anonymous> (PasswordFinishScreen.kt:43)");
            }
            h_2.k("", null, e_2.c(AuthIcons.topBarNavigationIcon, composer, 0), null, this.onBack, null, 0L, 0L, false, composer, 6, 490);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
