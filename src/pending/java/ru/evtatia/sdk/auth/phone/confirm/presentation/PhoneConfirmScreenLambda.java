/*
 * Holds every argument of one phone-confirm screen call so the screen can be composed again later.
 * Invoking it forwards all stored values, plus the composer and change mask supplied by the
 * caller, to PhoneConfirmScreenKt.recomposePhoneConfirmScreen and returns that result.
 */
package ru.evtatia.sdk.auth.phone.confirm.presentation;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.channels.m_2;

import ru.evtatia.sdk.auth.Config;
import ru.evtatia.sdk.auth.api.ProcessType;

public final class PhoneConfirmScreenLambda implements Function2 {
    /**
     * The change mask from the captured call is passed back unchanged on every restart. It is
     * separate from the mask arriving as the second invoke argument.
     */
    public final int changed;
    public final m_2 actionChannel;
    public final ProcessType processType;
    public final Config.ProductType productType;
    public final Function0 onBack;
    public final Function0 onNext;
    public final Function1 onCodeChange;
    public final Function0 onResend;
    public final Function0 onChangePhone;
    public final PhoneConfirmState viewState;

    public PhoneConfirmScreenLambda(PhoneConfirmState viewState, m_2 actionChannel, ProcessType processType, Config.ProductType productType, Function0 onBack, Function0 onNext, Function1 onCodeChange, Function0 onResend, Function0 onChangePhone, int changed) {
        this.viewState = viewState;
        this.actionChannel = actionChannel;
        this.processType = processType;
        this.productType = productType;
        this.onBack = onBack;
        this.onNext = onNext;
        this.onCodeChange = onCodeChange;
        this.onResend = onResend;
        this.onChangePhone = onChangePhone;
        this.changed = changed;
    }

    // Restarts the screen composition with the captured arguments
    @Override
    public final Object invoke(Object p1, Object p2) {
        // The casts require a Composer first and an Integer second. Any other type throws
        // ClassCastException before the screen function runs.
        return PhoneConfirmScreenKt.recomposePhoneConfirmScreen(this.viewState, this.actionChannel, this.processType, this.productType, this.onBack, this.onNext, this.onCodeChange, this.onResend, this.onChangePhone, this.changed, (Composer) p1, (Integer) p2);
    }
}
