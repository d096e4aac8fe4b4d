/*
 * Outer composable of the activity. It reads the activity's current Config, applies its style
 * through StyledTheme, and nests EsiaActivityContent as the themed content.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia;

import themed.StyledThemeKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ru.evtatia.sdk.auth.Config;
import ru.evtatia.sdk.guiCompose.theme.style.ComposeStyle;

public final class EsiaActivityRoot implements Function2 {
    public final EsiaActivity activity;

    public EsiaActivityRoot(EsiaActivity esiaActivity) {
        this.activity = esiaActivity;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        int intValue = ((Number) changedObject).intValue();
        // The skip rule matches EsiaActivityContent: low two bits equal to 2 and a skipping
        // composer.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2074391881, intValue, -1, "ru.evtatia.sdk.auth.socialAccounts.esia.EsiaActivity.onCreate.<anonymous> (EsiaActivity.kt:35)");
            }
            // config may hold null, and in that case StyledTheme receives a null style instead of
            // failing.
            Config config = (Config) this.activity.config.getValue();
            // rememberComposableLambda keeps one content lambda across recompositions, keyed by
            // the same number EsiaActivityContent passes to its trace start.
            StyledThemeKt.StyledTheme(config != null ? config.getStyle() : null, (Function2) ComposableLambdaKt.rememberComposableLambda(1733910131, true, new EsiaActivityContent(this.activity), composer, 54), composer, ComposeStyle.$stable | 48);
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
