package ru.evtatia.sdk.auth.acceptTerms.presentation;

import androidx.compose.runtime.Composer;
import theme.AppTheme;

public abstract class AcceptTermsBackgroundStyles {

    /**
     * Forwards composer and changed unchanged and returns the default shade of the background
     * colors.
     */
    public static long getBackgroundColor(AppTheme appTheme, Composer composer, int changed) {
        return appTheme.getColors(composer, changed).getBackground().getDefault();
    }
}
