package ru.fp.sdk.corext.state;

import kotlinx.coroutines.flow.j_2;
import kotlinx.coroutines.flow.v_2;

public abstract class SharedStateHolder {
    /**
     * Built once when the class loads, from v_2.a(null); every user shares this one instance.
     */
    public static final j_2 sharedFlow = v_2.a(null);
}
