/*
 * A top bar lambda for the finishing-success screen that picks its icon from the state captured at
 * construction. A state of type Content gets no icon, and any other state gets AuthIcons.icon. On
 * each run that is not skipped, that choice goes to TitleTopBarDefault together with an empty
 * first string and the stored onAction.
 */
package ru.evtatia.sdk.auth.finishing.success.presentation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.painter.Painter;

import ui.topbar.TopBarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ru.evtatia.sdk.auth.AuthIcons;
import res.PainterResources;

public final class AuthFinishingSuccessContent implements Function2 {
    public final AuthFinishingSuccessState $state;
    public final Function0 $onAction;

    public AuthFinishingSuccessContent(AuthFinishingSuccessState authFinishingSuccessState, Function0 function0) {
        this.$state = authFinishingSuccessState;
        this.$onAction = function0;
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        Composer composer = (Composer) $composer;
        int i = ((Number) $changed).intValue();
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-383546764, i, -1, "ru.evtatia.sdk.auth.finishing.success.presentation.AuthFinishingSuccessScreen.<anonymous> (AuthFinishingSuccessScreen.kt:52)");
            }
            // The replace group wraps the conditional painter call, so composition positions stay
            // consistent whether or not painterResource runs.
            composer.startReplaceGroup(-1886872090);
            // instanceof is false for null, so a null state also loads the icon.
            Painter leftIcon = !(this.$state instanceof Content) ? PainterResources.painterResource(AuthIcons.icon, composer, 0) : null;
            composer.endReplaceGroup();
            TopBarKt.TitleTopBarDefault("", null, leftIcon, null, this.$onAction, null, 0L, 0L, false, composer, 6, 490);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
