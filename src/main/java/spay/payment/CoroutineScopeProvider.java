/*
 * Dagger factory whose get builds a new CoroutineScope on the Default dispatcher for each call and
 * passes it through Dagger's not-null check for provided values.
 */
package spay.payment;

public final class CoroutineScopeProvider implements dagger.internal.Factory {
    public final CoroutineScopeHolder coroutineScopeHolder;

    public CoroutineScopeProvider(CoroutineScopeHolder coroutineScopeHolder) {
        this.coroutineScopeHolder = coroutineScopeHolder;
    }

    @Override
    public final Object get() {
        return (kotlinx.coroutines.CoroutineScope) dagger.internal.Preconditions.checkNotNullFromProvides(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getDefault()));
    }
}
