/*
 * Acts as the composable body of the QR success destination, taking an animation scope, a back
 * stack entry, a Composer and a changed value. It gets a LoginEnterViewModel stored under the key
 * QrAuthSuccess from the current ViewModelStoreOwner. It then passes that view model with the QR
 * auth part of the config to QrAuthSuccessController. config and component are fixed at
 * construction and shared by every invocation.
 */
package ru.evtatia.sdk.auth.qrAuth.navigation;

import functions.QuadFunction;

import androidx.compose.animation.b_2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import nav.BackStackEntry;

import kotlin.Unit;

import viewmodel.CompositionLocals;
import helpers.ViewModelFactoryHelper;

import ru.evtatia.sdk.auth.Config;
import ru.evtatia.sdk.auth.qrAuth.di.QrAuthComponent;
import ru.evtatia.sdk.auth.qrAuth.success.di.QrAuthSuccessComponent;
import ru.evtatia.sdk.auth.qrAuth.success.impl.QrAuthSuccessFactory;
import ru.evtatia.sdk.auth.qrAuth.success.presentation.QrAuthSuccessControllerKt;
import ru.evtatia.sdk.march.LoginEnterViewModel;

public final class QrAuthSuccessDestination implements QuadFunction {

    public final Config config;
    public final QrAuthComponent component;

    public QrAuthSuccessDestination(Config config1, QrAuthComponent qrauthcomponent)
    {
        config = config1;
        component = qrauthcomponent;
    }

    @Override
    public final Object invoke(Object obj, Object obj1, Object obj2, Object obj3)
    {
        b_2 scope = (b_2)obj;
        BackStackEntry entry = (BackStackEntry)obj1;
        Composer composer = (Composer)obj2;
        // The changed flags come from QrAuthNavUtils.checkedIntArg, which also receives the scope
        // and entry together with their parameter names.
        int changed = QrAuthNavUtils.checkedIntArg((Number)obj3, scope, "$this$composable", entry, "it");
        if(ComposerKt.isTraceInProgress())
            ComposerKt.traceEventStart(-191054401, changed, -1, "ru.evtatia.sdk.auth.qrAuth.navigation.QrAuthNavHost.<anonymous>.<anonymous>.<anonymous> (QrAuthNavHost.kt:87)");
        QrAuthComponent qrauthcomponent = component;
        // The owner lookup and view model creation sit between composer.q and composer.n, and that
        // order is kept.
        composer.q(1313786874);
        Object owner = CompositionLocals.LocalViewModelStoreOwner.getCurrent(composer, CompositionLocals.stable);
        // Without a LocalViewModelStoreOwner in the composition there is no store to hold the view
        // model, so composition stops with an IllegalStateException.
        if(owner == null)
            throw new IllegalStateException("CompositionLocal LocalViewModelStoreOwner not present");
        ViewModelStore viewModelStore = ((ViewModelStoreOwner)owner).getViewModelStore();
        QrAuthSuccessComponent qrauthsuccesscomponent = qrauthcomponent.successComponent;
        QrAuthSuccessFactory factory = (QrAuthSuccessFactory)ViewModelFactoryHelper.create(new QrAuthSuccessFactory());
        // ViewModelProvider.get returns the instance already stored under QrAuthSuccess when one
        // exists and builds a new one with the factory only otherwise. As a result, recompositions
        // reuse a single view model for as long as the store lives.
        ViewModel viewModel = new ViewModelProvider(viewModelStore, factory, null, 4, null).get("QrAuthSuccess", LoginEnterViewModel.class);
        composer.n();
        // The controller gets only config.getQrAuthConfig(), not the whole config.
        QrAuthSuccessControllerKt.QrAuthSuccessController((LoginEnterViewModel)viewModel, config.getQrAuthConfig(), composer, 0);
        if(ComposerKt.isTraceInProgress())
        {
            ComposerKt.traceEventEnd();
            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
