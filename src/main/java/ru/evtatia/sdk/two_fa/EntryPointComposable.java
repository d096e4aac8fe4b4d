/*
 * Renders the two-factor entry point as a Function2 of a Composer and an int of changed flags.
 * Unless Compose says the group can be skipped, it builds an EntryPointContent from the stored
 * activity and dependencies. It then renders that content inside StyledTheme, using the style from
 * the activity's config. Trace start and end calls wrap this work only while a trace is running.
 */
package ru.evtatia.sdk.two_fa;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ru.evtatia.sdk.guiCompose.theme.style.ComposeStyle;
import ru.evtatia.sdk.two_fa.di.TwoFaDependencies;

public final class EntryPointComposable implements Function2 {
    public final EntryPointActivity activity;
    public final TwoFaDependencies dependencies;

    public EntryPointComposable(EntryPointActivity entryPointActivity, TwoFaDependencies twoFaDependencies) {
        this.activity = entryPointActivity;
        this.dependencies = twoFaDependencies;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // The group is skipped only when the low two bits equal 2 and the composer allows
        // skipping. For example, changed = 6 gives 6 & 3 = 2, so skipToGroupEnd can run. Skipping
        // keeps the composer's groups aligned without running the body.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(670972132, intValue, -1, "ru.evtatia.sdk.two_fa.EntryPointActivity.onCreate.<anonymous> (EntryPointActivity.kt:21)");
            }
            EntryPointContent entryPointContent = new EntryPointContent(this.activity, this.dependencies);
            // The body passes 0 as its changed flags, so content gets no skip hints from this
            // caller.
            Function2<Composer, Integer, Unit> body = (c, changed) -> {
                entryPointContent.content(c, 0);
                return Unit.INSTANCE;
            };
            // Calling getValue on the lazy config creates the config on first access and returns
            // the same object after that. The theme receives the body as a remembered composable
            // lambda tied to this composer.
            themed.StyledThemeKt.StyledTheme(this.activity.getConfigLazy().getValue().getStyle(), (Function2) androidx.compose.runtime.internal.ComposableLambdaKt.rememberComposableLambda(1494534560, true, body, composer, 54), composer, ComposeStyle.$stable | 48);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
