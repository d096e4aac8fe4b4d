/*
 * Composable slot content for the phone-confirm screen that runs unless Compose lets it skip. It
 * reads the current flag from enabledState and passes that flag, the back action and a remembered
 * composable lambda to h_2.j. The lambda is built from productType, viewState and onNext, and the
 * whole body is bracketed by optional trace events.
 */
package ru.evtatia.sdk.auth.phone.confirm.presentation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.e1_2;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import ui.topbar.h_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ru.evtatia.sdk.auth.Config;

public final class PhoneConfirmScreenContent implements Function2 {
    public final Function0 onBack;
    public final e1_2 enabledState;
    public final Config.ProductType productType;
    public final PhoneConfirmState viewState;
    public final Function0 onNext;

    public PhoneConfirmScreenContent(Function0 onBack, e1_2 enabledState, Config.ProductType productType, PhoneConfirmState viewState, Function0 onNext) {
        this.onBack = onBack;
        this.enabledState = enabledState;
        this.productType = productType;
        this.viewState = viewState;
        this.onNext = onNext;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        // Skipping depends only on the low two bits. A mask of 6 gives 2, which allows skipping; a
        // mask of 5 gives 1, so the body runs.
        int intValue = ((Number) p2).intValue();
        // Skip recomposition when nothing changed
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1720972053, intValue, -1, "ru.evtatia.sdk.auth.phone.confirm.presentation.PhoneConfirmScreen.<anonymous> (PhoneConfirmScreen.kt:76)");
            }
            // The flag is read each time the body runs rather than stored in a field, so every run
            // passes the state's value at that moment.
            boolean booleanValue = ((Boolean) this.enabledState.getValue()).booleanValue();
            // rememberComposableLambda keeps one lambda across recompositions at this call site
            // and updates it with the newly built PhoneConfirmTopBar, so the captured productType,
            // viewState and onNext stay current.
            h_2.j(null, null, null, this.onBack, null, ComposableLambdaKt.rememberComposableLambda(-1361811648, true, new PhoneConfirmTopBar(this.productType, this.viewState, this.onNext), composer, 54), 0L, 0L, booleanValue, composer, 196608, 215);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
