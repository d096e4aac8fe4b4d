/*
 * Builds the activity's Compose content. It wraps the activity's showEffect and finish methods in
 * remembered callbacks and passes them, with the activity's view model, to EsiaController.
 * EsiaActivityRoot supplies this class as the content of its theme.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import ru.evtatia.sdk.auth.socialAccounts.esia.presentation.EsiaControllerKt;
import ru.evtatia.sdk.march.RuntimeViewModel;

public final class EsiaActivityContent implements Function2 {
    public final EsiaActivity activity;

    public EsiaActivityContent(EsiaActivity esiaActivity) {
        this.activity = esiaActivity;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        int intValue = ((Number) changedObject).intValue();
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1733910131, intValue, -1, "ru.evtatia.sdk.auth.socialAccounts.esia.EsiaActivity.onCreate.<anonymous>.<anonymous> (EsiaActivity.kt:38)");
            }
            RuntimeViewModel loginEnterViewModel = this.activity.getViewModel();
            EsiaActivity esiaActivity = this.activity;
            // The replace group ties the remembered lambda to this call site. It is rebuilt only
            // when the activity instance changed or nothing was stored yet, so recompositions hand
            // EsiaController the same callback object.
            composer.startReplaceGroup(-1280058757);
            boolean activityChanged = composer.changedInstance(esiaActivity);
            Object showEffect = composer.rememberedValue();
            if (activityChanged || showEffect == Composer.Companion.getEmpty()) {
                showEffect = (Function1<EsiaEffect, Unit>) effect -> {
                    esiaActivity.showEffect(effect);
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(showEffect);
            }
            Object showEffectFunction = showEffect;
            composer.endReplaceGroup();
            EsiaActivity esiaActivity2 = this.activity;
            // This uses the same remember pattern as above, in its own group, for the finish
            // callback.
            composer.startReplaceGroup(-1280057385);
            boolean activityChanged2 = composer.changedInstance(esiaActivity2);
            Object finish = composer.rememberedValue();
            if (activityChanged2 || finish == Composer.Companion.getEmpty()) {
                finish = (Function0<Unit>) () -> {
                    esiaActivity2.finish();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(finish);
            }
            Object finishFunction = finish;
            composer.endReplaceGroup();
            EsiaControllerKt.EsiaController(loginEnterViewModel, (Function1) showEffectFunction, (Function0) finishFunction, composer, 0);
            // traceEventEnd runs only when tracing is active, which pairs it with the
            // traceEventStart above; both branches return Unit.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return Unit.INSTANCE;
            }
            return Unit.INSTANCE;
        }
        composer.skipToGroupEnd();
        return Unit.INSTANCE;
    }
}
