/*
 * Captures every argument of the password-enter screen call so that the call can be replayed later
 * with a new Composer. The constructor stores the values. Then invoke passes them to
 * PasswordEnterScreenKt.PasswordEnterScreen in constructor order, with the composer and int it
 * receives.
 */
package ru.evtatia.sdk.auth.password.enter.presentation;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.channels.m_2;

import ru.evtatia.sdk.auth.Config;
import ru.evtatia.sdk.auth.RemoteConfig;
import ru.evtatia.sdk.auth.api.ProcessType;
import ru.evtatia.sdk.auth.api.model.Account;
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper;

public final class PasswordEnterContentLambda implements Function2 {
    /**
     * Both ints are set once by the constructor and passed through unchanged on each invoke. This
     * class never reads them.
     */
    public final int $$default;
    public final int $$changed;
    public final Account $account;
    public final ErrorMessageMapper $errorMessageMapper;
    public final Function0 $onBackClick;
    public final Function1 $onPasswordChange;
    public final Function0 $onForgotPassword;
    public final Function1 $onSubmit;
    /**
     * Filled from the constructor parameter named config, not remoteConfig.
     */
    public final RemoteConfig $remoteConfig;
    public final ProcessType $processType;
    public final Config.ProductType $productType;
    /**
     * Takes the constructor's first parameter, which is passed first to the callee too.
     */
    public final Content $state;
    public final m_2 $voidEvents;
    public final boolean $showBackButton;
    public final boolean $showForgotPassword;

    /**
     * The parameter order here, not the fields' declaration order, is the order invoke uses. Keep
     * both the constructor and invoke in step when adding or moving a parameter.
     */
    public PasswordEnterContentLambda(Content state, m_2 voidEvents, RemoteConfig config, boolean showForgotPassword, ProcessType processType, Config.ProductType productType, Account account, boolean showBackButton, ErrorMessageMapper errorMessageMapper, Function0 onForgotPassword, Function0 onBackClick, Function1 onPasswordChange, Function1 onSubmit, int changed, int defaults) {
        this.$state = state;
        this.$voidEvents = voidEvents;
        this.$remoteConfig = config;
        this.$showForgotPassword = showForgotPassword;
        this.$processType = processType;
        this.$productType = productType;
        this.$account = account;
        this.$showBackButton = showBackButton;
        this.$errorMessageMapper = errorMessageMapper;
        this.$onForgotPassword = onForgotPassword;
        this.$onBackClick = onBackClick;
        this.$onPasswordChange = onPasswordChange;
        this.$onSubmit = onSubmit;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        // o must be a Composer and o1 an Integer, or the casts throw ClassCastException. The
        // callee's return value becomes this lambda's result.
        return PasswordEnterScreenKt.PasswordEnterScreen(this.$state, this.$voidEvents, this.$remoteConfig, this.$showForgotPassword, this.$processType, this.$productType, this.$account, this.$showBackButton, this.$errorMessageMapper, this.$onForgotPassword, this.$onBackClick, this.$onPasswordChange, this.$onSubmit, this.$$changed, this.$$default, (Composer) o, (Integer) o1);
    }
}
