/*
 * Provider that reads the SdkConfigRepository from the component's configRepositoryProvider on
 * each get and fails through Dagger's component not-null check if that value is null.
 */
package spay.payment;

public final class SdkConfigRepositoryProvider implements javax.inject.Provider {
    public final SPayComponent component;

    public SdkConfigRepositoryProvider(SPayComponent sPayComponent) {
        this.component = sPayComponent;
    }

    @Override
    public final Object get() {
        return (SdkConfigRepository) dagger.internal.Preconditions.checkNotNullFromComponent((SdkConfigRepository) this.component.configRepositoryProvider.get());
    }
}
