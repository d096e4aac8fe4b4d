/*
 * Compose lambda that draws the accept-terms screen's top bar. It keeps an action callback, and
 * each time Compose invokes it with a composer and change flags, it either skips or emits
 * TitleTopBarDefault. That bar gets an empty title, the navigation icon painter and the callback.
 */
package ru.evtatia.sdk.auth.acceptTerms.presentation;

import res.PainterResources;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import ru.evtatia.sdk.auth.AuthIcons;
import ui.topbar.TopBarKt;

public final class AcceptTermsScreenContent implements Function2 {
    /**
     * Handed to TitleTopBarDefault as its fifth argument; this class never calls it directly.
     */
    public final Function0 onAction;

    public AcceptTermsScreenContent(Function0 function0) {
        this.onAction = function0;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // The change flags arrive boxed as a Number, and their low two bits decide whether
        // skipping is possible.
        int i = ((Number) changedArg).intValue();
        // Skip recomposition when nothing changed and the composer allows skipping
        if ((i & 3) == 2 && composer.b()) {
            composer.k();
        } else {
            if (androidx.compose.runtime.j_2.H()) {
                androidx.compose.runtime.j_2.Q(-137184451, i, -1, "ru.evtatia.sdk.auth.acceptTerms.presentation.AcceptTermsScreen.<anonymous> (AcceptTermsScreen.kt:47)");
            }
            // The icon painter is resolved through the same composer on each run that is not
            // skipped, so it belongs to this composition.
            TopBarKt.TitleTopBarDefault("", null, PainterResources.painterResource(AuthIcons.navigationIcon, composer, 0), null, this.onAction, null, 0L, 0L, false, composer, 6, 490);
            if (androidx.compose.runtime.j_2.H()) {
                androidx.compose.runtime.j_2.P();
            }
        }
        return Unit.a;
    }
}
