package spay.payment;

public final class TrustAllSslInteractorProvider implements dagger.internal.Factory {
    @Override
    public Object get() {
        // Each get() wraps a new TrustAllPinner and hands it out as the SslPinner.
        return (SslPinner) dagger.internal.Preconditions.checkNotNullFromProvides(new TrustAllPinner());
    }
}
