/*
 * Lets a Compose disposable effect undo an observer registration: it keeps the lifecycle and
 * observer, and dispose removes that observer from that same lifecycle.
 */
package ru.evtatia.sdk.kassa.payments.utils.compose;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

public final class LifecycleObserverDisposable implements DisposableEffectResult {
    public final Lifecycle lifecycle;
    public final LifecycleObserver observer;

    public LifecycleObserverDisposable(Lifecycle lifecycle, LifecycleObserver observer) {
        this.lifecycle = lifecycle;
        this.observer = observer;
    }

    @Override
    public final void dispose() {
        // The observer must already have been added to this lifecycle by whoever created the
        // effect.
        this.lifecycle.removeObserver(this.observer);
    }
}
