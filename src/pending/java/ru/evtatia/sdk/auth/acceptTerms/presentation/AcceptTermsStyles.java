package ru.evtatia.sdk.auth.acceptTerms.presentation;

import androidx.compose.runtime.Composer;
import theme.AppTheme;

public abstract class AcceptTermsStyles {

    /**
     * Forwards composer and changed unchanged and returns the main shade of the accent colors.
     */
    public static long getAccentColor(AppTheme appTheme, Composer composer, int changed) {
        return appTheme.getColors(composer, changed).getAccent().getMain();
    }
}
