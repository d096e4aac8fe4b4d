/*
 * Dagger factory that returns a new ConfigStore on each get call, checked non-null.
 */
package spay.payment;

public final class ConfigStoreProvider implements dagger.internal.Factory {
    @Override
    public Object get() {
        return (ConfigStore) dagger.internal.Preconditions.checkNotNullFromProvides(new ConfigStore());
    }
}
