/*
 * Looks up the accept-terms background color by reading the theme's color set through the composer
 * and passing it to AcceptTermsColors.backgroundColor.
 */
package ru.evtatia.sdk.auth.acceptTerms.presentation;

import androidx.compose.runtime.Composer;
import ru.evtatia.sdk.guiCompose.theme.YooTheme;

public abstract class AcceptTermsBackgroundStyles {

    public static long getBackgroundColor(YooTheme appTheme, Composer composer, int changed) {
        return AcceptTermsColors.backgroundColor(appTheme.getColors(composer, changed));
    }
}
