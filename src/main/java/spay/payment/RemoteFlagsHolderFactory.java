/*
 * Dagger factory that creates a fresh RemoteFlagsHolder on every get call.
 */
package spay.payment;

public final class RemoteFlagsHolderFactory implements dagger.internal.Factory {
    @Override
    public final Object get() {
        return (RemoteFlagsHolder) dagger.internal.Preconditions.checkNotNullFromProvides(new RemoteFlagsHolder());
    }
}
