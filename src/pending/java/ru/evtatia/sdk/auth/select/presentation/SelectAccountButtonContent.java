/*
 * Draws a top bar with an empty title and no icon, with the stored callback as its click action.
 * It runs as a composable body over a Composer and a changed-flags integer and returns Unit.
 */
package ru.evtatia.sdk.auth.select.presentation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import ui.topbar.TopBarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SelectAccountButtonContent implements Function2 {

    public final Function0 onClick;

    public SelectAccountButtonContent(Function0 function0)
    {
        onClick = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj1)
    {
        Composer composer = (Composer)obj;
        int changed = ((Number)obj1).intValue();
        // The bar is left as is only when changed & 3 equals 2 and the composer is skipping. For
        // example, 2 or 6 can skip, while 0 or 3 always redraw.
        if((changed & 3) == 2 && composer.getSkipping())
        {
            composer.skipToGroupEnd();
        } else
        {
            if(ComposerKt.isTraceInProgress())
                ComposerKt.traceEventStart(-1187684434, changed, -1, "ru.evtatia.sdk.auth.select.presentation.SelectAccountScreen.<anonymous> (SelectAccountScreen.kt:64)");
            TopBarKt.TitleTopBarDefault("", null, null, null, onClick, null, 0L, 0L, false, composer, 6, 494);
            if(ComposerKt.isTraceInProgress())
            {
                ComposerKt.traceEventEnd();
                return Unit.INSTANCE;
            }
        }
        return Unit.INSTANCE;
    }
}
