/*
 * Makes a new SnackbarHostState on every call and stores it as the composer's remembered value,
 * replacing whatever that slot held. No existing value is read first.
 */
package ru.evtatia.sdk.auth.acceptTerms.presentation;

import androidx.compose.material.SnackbarHostState;
import androidx.compose.runtime.Composer;

public abstract class AcceptTermsSnackbar {

    public static SnackbarHostState rememberSnackbarState(Composer composer) {
        SnackbarHostState snackbarHostState = new SnackbarHostState();
        composer.updateRememberedValue(snackbarHostState);
        return snackbarHostState;
    }
}
