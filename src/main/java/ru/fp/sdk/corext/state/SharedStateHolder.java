package ru.fp.sdk.corext.state;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public abstract class SharedStateHolder {
    /**
     * Built once when the class loads, from MutableStateFlow(null); every user shares this one instance.
     */
    public static final MutableStateFlow sharedFlow = StateFlowKt.MutableStateFlow(null);
}
