/*
 * A Compose lambda that draws the email entry top bar. invoke gets a composer and a change mask,
 * then either calls TitleTopBarDefault with an empty first string and the stored onAction, or
 * skips its group.
 */
package ru.evtatia.sdk.auth.email.enter.presentation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import ui.topbar.TopBarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class EmailEnterContent implements Function2 {
    public final Function0 $onAction;

    public EmailEnterContent(Function0 function0) {
        this.$onAction = function0;
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        Composer composer = (Composer) $composer;
        int i = ((Number) $changed).intValue();
        // A mask of 6 gives 6 & 3 = 2, so a composer that allows skipping jumps to the group end.
        // A mask of 0 always redraws.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1573177202, i, -1, "ru.evtatia.sdk.auth.email.enter.presentation.EmailEnterScreen.<anonymous> (EmailEnterScreen.kt:51)");
            }
            TopBarKt.TitleTopBarDefault("", null, null, null, this.$onAction, null, 0L, 0L, false, composer, 6, 494);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
