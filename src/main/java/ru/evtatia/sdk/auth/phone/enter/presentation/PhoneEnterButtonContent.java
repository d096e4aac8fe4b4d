/*
 * Draws a top bar with an empty title and no icon, using the callback passed in as its click
 * action. It runs as a composable body that takes a Composer and an integer of changed flags and
 * returns Unit.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import ui.topbar.TopBarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PhoneEnterButtonContent implements Function2 {

    public final Function0 onClick;

    public PhoneEnterButtonContent(Function0 function0)
    {
        onClick = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj1)
    {
        Composer composer = (Composer)obj;
        int changed = ((Number)obj1).intValue();
        // The body is skipped only when the low two bits of changed equal 2 and the composer
        // reports it is skipping. For example, changed 2 gives 2 & 3 = 2 and can skip, while
        // changed 3 gives 3 and always draws the bar.
        if((changed & 3) == 2 && composer.getSkipping())
        {
            composer.skipToGroupEnd();
        } else
        {
            if(ComposerKt.isTraceInProgress())
                ComposerKt.traceEventStart(-619738314, changed, -1, "ru.evtatia.sdk.auth.phone.enter.presentation.PhoneEnterScreen.<anonymous> (PhoneEnterScreen.kt:71)");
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
