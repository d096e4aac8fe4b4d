/*
 * Calls updateEmailConfirmController again with the arguments captured at construction, plus the
 * Composer and Integer it is given. It returns whatever that function returns. The captured
 * changed value is forwarded next to the Integer from the call, so both reach the controller.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import ru.evtatia.sdk.two_fa.Config;
import ru.evtatia.sdk.two_fa.emailConfirm.impl.EmailConfirmAnalytics;
import ru.evtatia.sdk.two_fa.emailConfirm.impl.EmailConfirmDeps;
import ru.evtatia.sdk.two_fa.utils.FailureMessageMapper;

public final class EmailConfirmScreenInvoker implements Function2 {
    public final Config config;
    public final EmailConfirmDeps emailConfirmDeps;
    public final FailureMessageMapper failureMessageMapper;
    public final EmailConfirmAnalytics emailConfirmAnalytics;
    public final Function1 function;
    public final Function0 firstAction;
    public final Function0 secondAction;
    /**
     * Fixed for the life of this instance; every invocation forwards the same value.
     */
    public final int changed;

    public EmailConfirmScreenInvoker(Config config, EmailConfirmDeps emailConfirmDeps, FailureMessageMapper failureMessageMapper, EmailConfirmAnalytics emailConfirmAnalytics, Function1 function1, Function0 function0, Function0 function02, int i) {
        this.config = config;
        this.emailConfirmDeps = emailConfirmDeps;
        this.failureMessageMapper = failureMessageMapper;
        this.emailConfirmAnalytics = emailConfirmAnalytics;
        this.function = function1;
        this.firstAction = function0;
        this.secondAction = function02;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A Composer or Integer argument of the wrong type throws ClassCastException. A null
        // second argument is cast without error and passed on as null.
        return EmailConfirmControllerKt.updateEmailConfirmController(this.config, this.emailConfirmDeps, this.failureMessageMapper, this.emailConfirmAnalytics, this.function, this.firstAction, this.secondAction, this.changed, (Composer) obj, (Integer) obj2);
    }
}
