/*
 * Works as a one-argument function object that fills in whatever NavGraphBuilder it receives. No
 * field is reassigned after construction, so each invoke passes buildNavGraph the same eleven
 * objects, plus the builder from that call. It returns Unit.INSTANCE to meet the Function1 shape
 * that Kotlin expects of a Unit-returning lambda.
 */
package ru.evtatia.sdk.two_fa;

import java.util.List;

import androidx.navigation.NavGraphBuilder;
import androidx.navigation.NavHostController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import ru.evtatia.sdk.two_fa.analytics.AnalyticsLogger;
import ru.evtatia.sdk.two_fa.emailConfirm.impl.EmailConfirmDeps;
import ru.evtatia.sdk.two_fa.entryPoint.impl.EntryPointInteractor;
import ru.evtatia.sdk.two_fa.phoneCall.impl.PhoneCallInteractor;
import ru.evtatia.sdk.two_fa.smsConfirm.impl.SmsConfirmInteractor;
import ru.evtatia.sdk.two_fa.utils.FailureMessageMapper;

/**
 * Captures everything buildNavGraph needs, then builds the graph for the NavGraphBuilder passed to invoke.
 */
public final class SessionFlowFunction implements Function1 {
    public final Config config;
    public final EntryPointInteractor entryPoint;
    public final FailureMessageMapper failureMessageMapper;
    /**
     * This is a raw List, and its element type is not checked here; it is handed to buildNavGraph
     * as-is.
     */
    public final List steps;
    public final NavHostController navigator;
    /**
     * onSuccess and onCancel are never called here; they are only forwarded for the graph to use.
     */
    public final Function0 onSuccess;
    public final Function0 onCancel;
    public final SmsConfirmInteractor smsConfirmDeps;
    public final AnalyticsLogger analyticsLogger;
    public final EmailConfirmDeps emailConfirmDeps;
    public final PhoneCallInteractor phoneCallDeps;

    /**
     * No argument is checked for null, so a null reaches buildNavGraph unchanged.
     */
    public SessionFlowFunction(Config config, EntryPointInteractor entryPoint, FailureMessageMapper failureMessageMapper, List steps, NavHostController navigator, Function0 onSuccess, Function0 onCancel, SmsConfirmInteractor smsConfirmDeps, AnalyticsLogger analyticsLogger, EmailConfirmDeps emailConfirmDeps, PhoneCallInteractor phoneCallDeps) {
        this.config = config;
        this.entryPoint = entryPoint;
        this.failureMessageMapper = failureMessageMapper;
        this.steps = steps;
        this.navigator = navigator;
        this.onSuccess = onSuccess;
        this.onCancel = onCancel;
        this.smsConfirmDeps = smsConfirmDeps;
        this.analyticsLogger = analyticsLogger;
        this.emailConfirmDeps = emailConfirmDeps;
        this.phoneCallDeps = phoneCallDeps;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument order must match buildNavGraph's parameter list. A non-NavGraphBuilder argument throws
        // ClassCastException.
        TwoFaNavHostKt.buildNavGraph(this.config, this.entryPoint, this.failureMessageMapper, this.steps, this.navigator, this.onSuccess, this.onCancel, this.smsConfirmDeps, this.analyticsLogger, this.emailConfirmDeps, this.phoneCallDeps, (NavGraphBuilder) obj);
        return Unit.INSTANCE;
    }
}
