package spay.payment;

public final class PinnedSslInteractorProvider implements dagger.internal.Factory {
    @Override
    public Object get() {
        // Each get() wraps a new PinnedCertificateValidator and hands it out as the SslPinner.
        return (SslPinner) dagger.internal.Preconditions.checkNotNullFromProvides(new PinnedCertificateValidator());
    }
}
