/*
 * Cleanup handle for a Compose DisposableEffect: when the effect leaves composition, dispose
 * detaches the stored global-layout listener from the view.
 */
package ru.evtatia.sdk.auth.utils;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.compose.runtime.DisposableEffectResult;

public final class GlobalLayoutListenerDisposable implements DisposableEffectResult {

    public final ViewTreeObserver.OnGlobalLayoutListener listener;

    public final View view;

    public GlobalLayoutListenerDisposable(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void dispose() {
        // The call fetches the view's current ViewTreeObserver at dispose time, not one stored
        // earlier.
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this.listener);
    }
}
