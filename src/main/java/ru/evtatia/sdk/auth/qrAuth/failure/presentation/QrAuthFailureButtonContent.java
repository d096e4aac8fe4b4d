/*
 * Draws a top bar with an empty title, the shared auth icon as a painter, and the stored callback
 * as its click action. invoke receives the Composer and a changed-flags integer as its two
 * arguments and always returns Unit.
 */
package ru.evtatia.sdk.auth.qrAuth.failure.presentation;

import androidx.compose.ui.res.PainterResources_androidKt;

import androidx.compose.runtime.Composer;

import ui.topbar.TopBarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ru.evtatia.sdk.auth.AuthIcons;

public final class QrAuthFailureButtonContent implements Function2 {

    public final Function0 onClick;

    public QrAuthFailureButtonContent(Function0 function0)
    {
        onClick = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj1)
    {
        Composer composer = (Composer)obj;
        int changed = ((Number)obj1).intValue();
        // Skipping needs both conditions. A changed value of 6 (6 & 3 = 2) may skip while the
        // composer is skipping, but 7 (7 & 3 = 3) always runs the body.
        if((changed & 3) == 2 && composer.getSkipping())
        {
            composer.skipToGroupEnd();
        } else
        {
            if(androidx.compose.runtime.ComposerKt.isTraceInProgress())
                androidx.compose.runtime.ComposerKt.traceEventStart(-1775847925, changed, -1, "ru.evtatia.sdk.auth.qrAuth.failure.presentation.QrAuthFailureScreen.<anonymous> (QrAuthFailureScreen.kt:44)");
            // painterResource takes the composer, so the icon painter is resolved inside the body
            // on each run rather than held in a field.
            TopBarKt.TitleTopBarDefault("", null, PainterResources_androidKt.painterResource(AuthIcons.INSTANCE.getIcon(), composer, 0), null, onClick, null, 0L, 0L, false, composer, 6, 490);
            if(androidx.compose.runtime.ComposerKt.isTraceInProgress())
            {
                androidx.compose.runtime.ComposerKt.traceEventEnd();
                return Unit.INSTANCE;
            }
        }
        return Unit.INSTANCE;
    }
}
