/*
 * Stores every argument of one account-selection screen call. On invoke it passes them unchanged
 * to SelectAccountScreenKt.recomposeSelectAccountScreen along with the given Composer and Integer,
 * returning that call's result. Since all fields are final, each invocation redraws from the same
 * state, account list, flags and callbacks, and different values need a new instance.
 */
package ru.evtatia.sdk.auth.select.presentation;

import androidx.compose.runtime.Composer;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.channels.m_2;

import ru.evtatia.sdk.auth.Config;
import ru.evtatia.sdk.auth.RemoteConfig;
import ru.evtatia.sdk.auth.api.ProcessType;

public final class SelectAccountScreenContent implements Function2 {

    public final SelectAccountState state;
    public final m_2 events;
    public final ProcessType processType;
    public final Config.ProductType productType;
    public final RemoteConfig remoteConfig;
    /**
     * The list reference handed in is stored with no copy made here, so the screen reads that same
     * list on each invoke.
     */
    public final List accounts;
    public final boolean isLoading;
    public final boolean showHeader;
    public final Function0 onAddClick;
    public final Function0 onBackClick;
    public final Function1 onAccountClick;
    public final int changed;
    public final int defaults;

    public SelectAccountScreenContent(SelectAccountState selectaccountstate, m_2 channel, ProcessType processtype, Config.ProductType producttype, RemoteConfig remoteconfig, List list, boolean flag, boolean flag1, 
            Function0 function0, Function0 function0_1, Function1 function1, int changed1, int defaults1)
    {
        state = selectaccountstate;
        events = channel;
        processType = processtype;
        productType = producttype;
        remoteConfig = remoteconfig;
        accounts = list;
        isLoading = flag;
        showHeader = flag1;
        onAddClick = function0;
        onBackClick = function0_1;
        onAccountClick = function1;
        changed = changed1;
        defaults = defaults1;
    }

    @Override
    public final Object invoke(Object obj, Object obj1)
    {
        // obj1 is cast to Integer, so the second argument must be a boxed Integer. The captured
        // changed and defaults words are forwarded exactly as they were given.
        return SelectAccountScreenKt.recomposeSelectAccountScreen(state, events, processType, productType, remoteConfig, accounts, isLoading, showHeader, onAddClick, onBackClick, onAccountClick, changed, defaults, (Composer)obj, (Integer)obj1);
    }
}
