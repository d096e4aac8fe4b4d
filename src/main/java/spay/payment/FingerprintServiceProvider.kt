/*
 * A Dagger factory that builds a FingerprintServiceCreator on each get call from the provided SDK
 * factory and a newly made SystemProperties.
 */
package spay.payment

import fingerprint.FingerprintSdkFactory

class FingerprintServiceProvider internal constructor(
	private val fingerprintSdkFactoryProvider: FingerprintSdkFactoryProvider,
	module: FingerprintModule,
) : dagger.internal.Factory<FingerprintService> {
	override fun get(): FingerprintService {
		// The provider's value is cast, so anything other than a FingerprintSdkFactory throws
		// ClassCastException here.
		val fingerprintSdkFactory = fingerprintSdkFactoryProvider.get() as FingerprintSdkFactory
		val systemProperties = dagger.internal.Preconditions.checkNotNullFromProvides(SystemProperties())
		return dagger.internal.Preconditions.checkNotNullFromProvides(FingerprintServiceCreator(fingerprintSdkFactory, systemProperties))
	}
}
