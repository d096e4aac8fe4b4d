/*
 * Dagger members injector that sets ConfirmationActivity's testParameters field from a Provider.
 * injectMembers calls get() on every injection, so the provider's own scoping decides whether
 * activities share one TestParameters instance.
 */
package ru.evtatia.sdk.kassa.payments.ui;

import ru.evtatia.sdk.kassa.payments.checkoutParameters.TestParameters;

import javax.inject.Provider;
import dagger.MembersInjector;

public final class ConfirmationActivity_MembersInjector implements MembersInjector<ConfirmationActivity> {

    private final Provider<TestParameters> testParametersProvider;

    public ConfirmationActivity_MembersInjector(Provider<TestParameters> testParametersProvider) {
        this.testParametersProvider = testParametersProvider;
    }

    public static MembersInjector<ConfirmationActivity> create(Provider<TestParameters> testParametersProvider) {
        return new ConfirmationActivity_MembersInjector(testParametersProvider);
    }

    /**
     * Assigns the field directly, so testParameters must stay accessible from this package for
     * this to compile.
     */
    public static void injectTestParameters(
            ConfirmationActivity instance,
            TestParameters testParameters
    ) {
        instance.testParameters = testParameters;
    }

    @Override
    public void injectMembers(ConfirmationActivity instance) {
        injectTestParameters(instance, testParametersProvider.get());
    }
}
