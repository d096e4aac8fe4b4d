/*
 * Dagger factory that returns a new StateStore on each get call, checked non-null.
 */
package spay.payment;

public final class StateStoreProvider implements dagger.internal.Factory {
    @Override
    public Object get() {
        return (StateStore) dagger.internal.Preconditions.checkNotNullFromProvides(new StateStore());
    }
}
