/*
 * A top bar lambda for the finishing-failure screen. On each run that is not skipped, it resolves
 * AuthIcons.icon into a painter with the current composer. It passes that painter third to
 * TitleTopBarDefault, next to an empty first string and the stored onAction.
 */
package ru.evtatia.sdk.auth.finishing.failure.presentation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import ui.topbar.TopBarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ru.evtatia.sdk.auth.AuthIcons;
import res.PainterResources;

public final class AuthFinishingFailureContent implements Function2 {
    public final Function0 $onAction;

    public AuthFinishingFailureContent(Function0 function0) {
        this.$onAction = function0;
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        Composer composer = (Composer) $composer;
        int i = ((Number) $changed).intValue();
        // When mask & 3 is 2 and skipping is allowed, the painter is not loaded and skipToGroupEnd
        // keeps composition state in step.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            // Trace start and end are both gated on isTraceInProgress, so they stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-510883620, i, -1, "ru.evtatia.sdk.auth.finishing.failure.presentation.AuthFinishingFailureScreen.<anonymous> (AuthFinishingFailureScreen.kt:45)");
            }
            TopBarKt.TitleTopBarDefault("", null, PainterResources.painterResource(AuthIcons.icon, composer, 0), null, this.$onAction, null, 0L, 0L, false, composer, 6, 490);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
