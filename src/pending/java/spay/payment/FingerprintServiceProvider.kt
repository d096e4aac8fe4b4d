package spay.payment

import fingerprint.FingerprintSdkFactory

class FingerprintServiceProvider internal constructor(
	private val fingerprintSdkFactoryProvider: FingerprintSdkFactoryProvider,
	module: FingerprintModule,
) : q7.d_2<FingerprintService> {
	/**
	 * Builds a new service on every get() call.
	 */
	override fun get(): FingerprintService {
		// Throws ClassCastException if the provider returns anything but a FingerprintSdkFactory.
		val fingerprintSdkFactory = fingerprintSdkFactoryProvider.get() as FingerprintSdkFactory
		val systemProperties = q7.i_2.e(SystemProperties())
		return q7.i_2.e(FingerprintServiceCreator(fingerprintSdkFactory, systemProperties))
	}
}
