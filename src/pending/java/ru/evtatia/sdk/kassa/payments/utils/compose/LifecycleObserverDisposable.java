package ru.evtatia.sdk.kassa.payments.utils.compose;

import androidx.compose.runtime.C_2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.s_2;

public final class LifecycleObserverDisposable implements C_2 {
    public final Lifecycle lifecycle;
    public final s_2 observer;

    public LifecycleObserverDisposable(Lifecycle lifecycle, s_2 observer) {
        this.lifecycle = lifecycle;
        this.observer = observer;
    }

    /**
     * Uses the observer instance stored at construction, so callers must pass the exact instance
     * they want acted on.
     */
    @Override
    public final void t() {
        this.lifecycle.d(this.observer);
    }
}
