package spay.payment;

public final class ConfigStoreProvider implements q7.d_2 {
    @Override
    public Object get() {
        // Each get() supplies a new ConfigStore instance.
        return (ConfigStore) q7.i_2.e(new ConfigStore());
    }
}
