/*
 * Builds the nickname screen's top bar with an extra composable slot. The same onAction goes to
 * TitleTopBarDefault directly, and also into a TopBarDeclineButton that is wrapped by
 * rememberComposableLambda and passed sixth.
 */
package ru.evtatia.sdk.auth.nickname.presentation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import ui.topbar.TopBarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class NicknameScreenLambda implements Function2 {
    public final Function0 $onAction;

    public NicknameScreenLambda(Function0 function0) {
        this.$onAction = function0;
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        Composer composer = (Composer) $composer;
        int i = ((Number) $changed).intValue();
        // A mask whose low two bits are 2 lets a composer that allows skipping keep the previous
        // bar.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-527260566, i, -1, "ru.evtatia.sdk.auth.nickname.presentation.NicknameScreen.<anonymous> (NicknameScreen.kt:66)");
            }
            // rememberComposableLambda keeps the ComposableLambda across recompositions, so the
            // bar receives the same instance while the TopBarDeclineButton it holds is refreshed
            // on each run.
            TopBarKt.TitleTopBarDefault("", null, null, null, this.$onAction, ComposableLambdaKt.rememberComposableLambda(-110652971, true, new TopBarDeclineButton(this.$onAction), composer, 54), 0L, 0L, false, composer, 196614, 462);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
