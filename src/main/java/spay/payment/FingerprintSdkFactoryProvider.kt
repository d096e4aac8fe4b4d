package spay.payment

import android.content.Context
import fingerprint.FingerprintSdkFactory

class FingerprintSdkFactoryProvider(private val contextProvider: dagger.internal.Factory<Context>) :
    dagger.internal.Factory<FingerprintSdkFactory> {
    override fun get(): FingerprintSdkFactory =
        dagger.internal.Preconditions.checkNotNullFromProvides(FingerprintSdkFactory(contextProvider.get()))
}
