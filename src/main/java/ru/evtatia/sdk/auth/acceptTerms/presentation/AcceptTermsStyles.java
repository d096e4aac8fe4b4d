/*
 * Gets the accept-terms accent color by passing the theme's colors, read through the composer, to
 * AcceptTermsColors.accentColor.
 */
package ru.evtatia.sdk.auth.acceptTerms.presentation;

import androidx.compose.runtime.Composer;
import ru.evtatia.sdk.guiCompose.theme.YooTheme;

public abstract class AcceptTermsStyles {

    public static long getAccentColor(YooTheme appTheme, Composer composer, int changed) {
        return AcceptTermsColors.accentColor(appTheme.getColors(composer, changed));
    }
}
