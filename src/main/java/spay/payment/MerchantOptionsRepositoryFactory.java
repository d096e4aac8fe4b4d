/*
 * Dagger factory that returns a new SPaySdkMerchantOptionsRepositoryImpl on each get, typed as
 * SPaySdkMerchantOptionsRepository.
 */
package spay.payment;

public final class MerchantOptionsRepositoryFactory implements dagger.internal.Factory {
    @Override
    public final Object get() {
        return (SPaySdkMerchantOptionsRepository) dagger.internal.Preconditions.checkNotNullFromProvides(new SPaySdkMerchantOptionsRepositoryImpl());
    }
}
