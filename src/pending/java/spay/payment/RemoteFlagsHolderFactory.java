package spay.payment;

public final class RemoteFlagsHolderFactory implements q7.d_2 {
    @Override
    public final Object get() {
        // Each call constructs a new RemoteFlagsHolder before handing it on.
        return (RemoteFlagsHolder) q7.i_2.e(new RemoteFlagsHolder());
    }
}
