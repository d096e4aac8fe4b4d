/*
 * Captures every argument of one phone-entry screen call. When invoked with a Composer and an
 * Integer, it hands all of them unchanged to PhoneEnterScreenKt.updatePhoneEnterScreen along with
 * that Composer and Integer, and returns whatever that call returns. All fields are final, so
 * every invocation replays the same state, event channel, config, callbacks and loading flag held
 * at construction. Showing different values needs a new instance.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.channels.m_2;

import ru.evtatia.sdk.auth.Config;
import ru.evtatia.sdk.auth.OauthResult;
import ru.evtatia.sdk.auth.api.ProcessType;

public final class PhoneEnterScreenContent implements Function2 {

    public final EnterScreenState state;
    public final m_2 events;
    public final Config config;
    public final ProcessType processType;
    public final OauthResult.OauthLinkStatus oauthLinkStatus;
    public final boolean isLoading;
    public final Function0 onBackClick;
    public final Function0 onNextClick;
    public final Function1 onPhoneChange;
    public final Function0 onHelpClick;
    public final Function1 onLinkClick;
    /**
     * changed and defaults are the flag words of the captured call, forwarded as they are next to
     * the fresh Integer that invoke receives.
     */
    public final int changed;
    public final int defaults;

    public PhoneEnterScreenContent(EnterScreenState enterscreenstate, m_2 channel, Config config1, ProcessType processtype, OauthResult.OauthLinkStatus oauthlinkstatus, boolean flag, Function0 function0, Function0 function0_1, Function1 function1, Function0 function0_2, Function1 function1_1, int changed1, int defaults1)
    {
        state = enterscreenstate;
        events = channel;
        config = config1;
        processType = processtype;
        oauthLinkStatus = oauthlinkstatus;
        isLoading = flag;
        onBackClick = function0;
        onNextClick = function0_1;
        onPhoneChange = function1;
        onHelpClick = function0_2;
        onLinkClick = function1_1;
        changed = changed1;
        defaults = defaults1;
    }

    @Override
    public final Object invoke(Object obj, Object obj1)
    {
        // The second argument is cast to Integer rather than Number, so invoke expects a boxed
        // Integer there.
        return PhoneEnterScreenKt.updatePhoneEnterScreen(state, events, config, processType, oauthLinkStatus, isLoading, onBackClick, onNextClick, onPhoneChange, onHelpClick, onLinkClick, changed, defaults, (Composer)obj, (Integer)obj1);
    }
}
