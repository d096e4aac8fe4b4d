/*
 * Captures every argument of the password-create screen call so that the call can be replayed
 * later with a new Composer. The constructor stores the values. Then invoke passes them to
 * PasswordCreateScreenKt.passwordCreateScreenRecompose in constructor order, with the composer and
 * int it receives.
 */
package ru.evtatia.sdk.auth.password.create.presentation;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.channels.m_2;

import ru.evtatia.sdk.auth.Config;
import ru.evtatia.sdk.auth.RemoteConfig;
import ru.evtatia.sdk.auth.api.ProcessType;

public final class PasswordCreateContentLambda implements Function2 {
    /**
     * Both ints are set once by the constructor and handed to the callee unchanged on each invoke.
     * This class never reads or changes them.
     */
    public final int $$default;
    public final int $$changed;
    public final RemoteConfig $config;
    public final PasswordCreateContent $content;
    public final boolean $isGenerateEnabled;
    public final Function0 $onBack;
    public final Function0 $onContinue;
    public final Function0 $onGeneratePassword;
    public final ProcessType $processType;
    public final Config.ProductType $productType;
    public final m_2 $voidEvents;
    public final Function1 $onFirstPasswordChange;
    public final Function1 $onOfferChange;
    public final Function1 $onSecondPasswordChange;
    public final Function1 $onAgreementChange;

    /**
     * The parameter order here differs from the field declaration order. Invoke passes values in
     * this parameter order, so reordering one without the other would send values to the wrong
     * callee parameters.
     */
    public PasswordCreateContentLambda(PasswordCreateContent content, m_2 voidEvents, boolean isGenerateEnabled, RemoteConfig config, ProcessType processType, Config.ProductType productType, Function0 onBack, Function1 onFirstPasswordChange, Function1 onSecondPasswordChange, Function0 onGeneratePassword, Function1 onOfferChange, Function0 onContinue, Function1 onAgreementChange, int changed, int defaults) {
        this.$content = content;
        this.$voidEvents = voidEvents;
        this.$isGenerateEnabled = isGenerateEnabled;
        this.$config = config;
        this.$processType = processType;
        this.$productType = productType;
        this.$onBack = onBack;
        this.$onFirstPasswordChange = onFirstPasswordChange;
        this.$onSecondPasswordChange = onSecondPasswordChange;
        this.$onGeneratePassword = onGeneratePassword;
        this.$onOfferChange = onOfferChange;
        this.$onContinue = onContinue;
        this.$onAgreementChange = onAgreementChange;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object o, Object o1) {
        // o must be a Composer and o1 an Integer, not just any Number, or the casts throw
        // ClassCastException. Whatever the callee returns is passed back as is.
        return PasswordCreateScreenKt.passwordCreateScreenRecompose(this.$content, this.$voidEvents, this.$isGenerateEnabled, this.$config, this.$processType, this.$productType, this.$onBack, this.$onFirstPasswordChange, this.$onSecondPasswordChange, this.$onGeneratePassword, this.$onOfferChange, this.$onContinue, this.$onAgreementChange, this.$$changed, this.$$default, (Composer) o, (Integer) o1);
    }
}
