package spay.payment;

public final class TrustAllSslInteractorProvider implements q7.d_2 {
    @Override
    public Object get() {
        // Each get() wraps a new TrustAllPinner and hands it out as the SslValidator.
        return (SslValidator) q7.i_2.e(new TrustAllPinner());
    }
}
