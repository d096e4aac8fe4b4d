/*
 * Top-bar slot of the SberId screen, with the same shape as EsiaScreenContent. It draws a default
 * title bar with no title text and wires its back action to the stored onBack.
 */
package ru.evtatia.sdk.auth.socialAccounts.sberId.presentation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ui.topbar.TopBarKt;

public final class SberIdScreenContent implements Function2 {
    public final Function0 onBack;

    public SberIdScreenContent(Function0 onBack) {
        this.onBack = onBack;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        int intValue = ((Number) changedObject).intValue();
        // The composer may skip this call when the low two bits of the changed flags equal 2;
        // otherwise the bar is emitted again.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(896329091, intValue, -1, "ru.evtatia.sdk.auth.socialAccounts.sberId.presentation.SberIdScreen.<anonymous> (SberIdScreen.kt:39)");
            }
            // Only onBack carries behavior here; the title is empty and the remaining optional
            // arguments are null, 0 or false.
            TopBarKt.TitleTopBarDefault("", null, null, null, this.onBack, null, 0L, 0L, false, composer, 6, 494);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return Unit.INSTANCE;
            }
            return Unit.INSTANCE;
        }
        composer.skipToGroupEnd();
        return Unit.INSTANCE;
    }
}
