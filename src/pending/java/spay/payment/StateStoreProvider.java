package spay.payment;

public final class StateStoreProvider implements q7.d_2 {
    @Override
    public Object get() {
        // Each get() supplies a new StateStore instance.
        return (StateStore) q7.i_2.e(new StateStore());
    }
}
