/*
 * Renders a top bar with an empty title, the auth icon painter and the held onClick as the click
 * handler. The Composer and changed flags arrive as invoke's two arguments, and the result is
 * always Unit.
 */
package ru.evtatia.sdk.auth.qrAuth.info.presentation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.ui.res.PainterResources_androidKt;
import ui.topbar.TopBarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ru.evtatia.sdk.auth.AuthIcons;

public final class QrAuthInfoButtonContent implements Function2 {

    public final Function0 onClick;

    public QrAuthInfoButtonContent(Function0 function0)
    {
        onClick = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj1)
    {
        Composer composer = (Composer)obj;
        int changed = ((Number)obj1).intValue();
        // skipToGroupEnd leaves the bar as it was without running the body. This happens only for
        // flags whose low two bits are 2, such as 2 or 10, and only while the composer allows
        // skipping.
        if((changed & 3) == 2 && composer.getSkipping())
        {
            composer.skipToGroupEnd();
        } else
        {
            if(ComposerKt.isTraceInProgress())
                ComposerKt.traceEventStart(-1982494801, changed, -1, "ru.evtatia.sdk.auth.qrAuth.info.presentation.QrAuthInfoScreen.<anonymous> (QrAuthInfoScreen.kt:63)");
            // The painter is built from AuthIcons on every run through the same composer, before
            // the bar that shows it.
            TopBarKt.TitleTopBarDefault("", null, PainterResources_androidKt.painterResource(AuthIcons.INSTANCE.getIcon(), composer, 0), null, onClick, null, 0L, 0L, false, composer, 6, 490);
            if(ComposerKt.isTraceInProgress())
            {
                ComposerKt.traceEventEnd();
                return Unit.INSTANCE;
            }
        }
        return Unit.INSTANCE;
    }
}
