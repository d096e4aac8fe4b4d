package spay.payment;

public final class CoroutineScopeProvider implements q7.d_2 {
    public final CoroutineScopeHolder coroutineScopeHolder;

    public CoroutineScopeProvider(CoroutineScopeHolder coroutineScopeHolder) {
        this.coroutineScopeHolder = coroutineScopeHolder;
    }

    @Override
    public final Object get() {
        // A new value is built on every call; nothing is cached here.
        return (kotlinx.coroutines.I_2) q7.i_2.e(kotlinx.coroutines.J_2.a(kotlinx.coroutines.V_2.a()));
    }
}
