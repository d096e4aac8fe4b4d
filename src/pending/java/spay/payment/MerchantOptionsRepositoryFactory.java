package spay.payment;

public final class MerchantOptionsRepositoryFactory implements q7.d_2 {
    @Override
    public final Object get() {
        // Returns the implementation typed as the repository interface, built anew per call.
        return (SPaySdkMerchantOptionsRepository) q7.i_2.e(new SPaySdkMerchantOptionsRepositoryImpl());
    }
}
