package spay.payment;

public final class SdkConfigRepositoryProvider implements r8.a_2 {
    public final SPayComponent component;

    public SdkConfigRepositoryProvider(SPayComponent sPayComponent) {
        this.component = sPayComponent;
    }

    @Override
    public final Object get() {
        // Reads the component's provider on every call; a wrong type fails at the cast.
        return (SdkConfigRepository) q7.i_2.d((SdkConfigRepository) this.component.configRepositoryProvider.get());
    }
}
