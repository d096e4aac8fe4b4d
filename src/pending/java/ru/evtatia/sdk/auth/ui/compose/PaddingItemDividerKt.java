/*
 * Draws a divider inset by start, top and bottom paddings, taking its color and thickness from
 * AppTheme. PaddingItemDivider works out which inputs changed, substitutes theme spacing for any
 * padding whose defaults bit is set, then draws. endRestartGroup registers a callback so that
 * recomposition calls recomposePaddingItemDivider, which re-enters PaddingItemDivider with the
 * already resolved paddings.
 */
package ru.evtatia.sdk.auth.ui.compose;

import theme.AppTheme;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.material.DividerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

public abstract class PaddingItemDividerKt {
    /**
     * In defaults, bits 1, 2 and 4 ask for theme values for startPadding, topPadding and
     * bottomPadding. In changed, each padding has a three-bit slot starting at bit 1, 4 and 7.
     */
    public static final void PaddingItemDivider(float startPadding, float topPadding, float bottomPadding, Composer composer, int changed, int defaults) {
        Composer group = composer.startRestartGroup(941283206);
        // Collect which parameters changed since the last composition
        int dirty;
        // When the caller gives no information for startPadding, it is compared with the stored
        // value: 4 means changed and 2 means the same. A defaulted padding counts as the same,
        // because its value comes from the theme.
        if ((changed & 6) == 0) {
            dirty = ((defaults & 1) == 0 && group.changed(startPadding) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= (defaults & 2) == 0 && group.changed(topPadding) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= (defaults & 4) == 0 && group.changed(bottomPadding) ? 256 : 128;
        }
        // Mask 147 keeps bit 0 and the low bit of each slot. For example, 2|16|128 = 146 means all
        // unchanged, so the body is skipped, while 4|16|128 masks to 144, so the divider is drawn
        // again.
        if ((dirty & 147) == 146 && group.getSkipping()) {
            group.skipToGroupEnd();
        } else {
            group.startDefaults();
            // Defaults are resolved on a fresh call or when the composer marks stored defaults
            // invalid. The restart path sets bit 0 of changed, so a restart normally takes the
            // else branch.
            if ((changed & 1) == 0 || group.getDefaultsInvalid()) {
                if ((defaults & 1) != 0) {
                    startPadding = AppTheme.INSTANCE.getDimens(group, AppTheme.stability).getSpaceMedium();
                    // -15 clears bits 1 to 3, dropping the changed information for startPadding
                    // now that its value comes from the theme; -113 and -897 do the same for the
                    // top and bottom slots.
                    dirty &= -15;
                }
                if ((defaults & 2) != 0) {
                    topPadding = AppTheme.INSTANCE.getDimens(group, AppTheme.stability).getSpaceSmall();
                    dirty &= -113;
                }
                if ((defaults & 4) != 0) {
                    bottomPadding = AppTheme.INSTANCE.getDimens(group, AppTheme.stability).getSpaceSmall();
                    dirty &= -897;
                }
            } else {
                // On a restart with valid defaults, the paddings passed in are already resolved
                // from the earlier run and are kept; only their dirty bits are cleared.
                group.skipToGroupEnd();
                if ((defaults & 1) != 0) {
                    dirty &= -15;
                }
                if ((defaults & 2) != 0) {
                    dirty &= -113;
                }
                if ((defaults & 4) != 0) {
                    dirty &= -897;
                }
            }
            group.endDefaults();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(941283206, dirty, -1, "ru.evtatia.sdk.auth.ui.compose.PaddingItemDivider (PaddingItemDivider.kt:14)");
            }
            // No end padding is taken from this method's inputs; only start, top and bottom are
            // supplied.
            Modifier modifier = PaddingKt.m(Modifier.Companion, startPadding, topPadding, 0.0f, bottomPadding, 4, null);
            AppTheme appTheme = AppTheme.INSTANCE;
            int themeStability = AppTheme.stability;
            DividerKt.a(modifier, appTheme.getColors(group, themeStability).getPalette().getDivider(), appTheme.getDimens(group, themeStability).getDividerThickness(), 0.0f, group, 0, 8);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // These locals are effectively final copies, so the restart lambda captures the resolved
        // paddings, which may be theme values and not the caller's.
        float finalStart = startPadding;
        float finalTop = topPadding;
        float finalBottom = bottomPadding;
        // endRestartGroup may return null, and then no restart callback is registered.
        ScopeUpdateScope scope = group.endRestartGroup();
        if (scope != null) {
            // Re-run this composable with the resolved paddings on recomposition
            scope.updateScope((scopeComposer, ignoredChanged) -> recomposePaddingItemDivider(finalStart, finalTop, finalBottom, changed, defaults, scopeComposer, ignoredChanged));
        }
    }

    /**
     * Restart entry point: it passes defaults through unchanged and ORs bit 0 into changed before
     * updateChangedFlags, steering PaddingItemDivider to keep the resolved paddings unless
     * defaults are invalid. ignoredChanged is not read.
     */
    public static final Unit recomposePaddingItemDivider(float startPadding, float topPadding, float bottomPadding, int changed, int defaults, Composer composer, int ignoredChanged) {
        PaddingItemDivider(startPadding, topPadding, bottomPadding, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }
}
