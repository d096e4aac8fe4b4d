package spay.payment

import app.cellular.FingerprintSession
import fingerprint.FingerprintSdkFactory
import zone.mobile.sdk.SdkListener

/** One fingerprint session of the SDK that the factory makes; the SDK's log lines go to [SdkLogger]. */
class FingerprintServiceCreator(
    private val fingerprintSdkFactory: FingerprintSdkFactory,
    private val systemProperties: SystemProperties,
) : FingerprintService, SdkListener {
    private val session by lazy {
        fingerprintSdkFactory.create(this).sessionProvider.value as FingerprintSession
    }

    override fun collectPayload(): String = session.buildPayload(ParameterList(FingerprintSensorList.sensors))

    override fun log(message: String, level: Int, category: Int) = SdkLogger.d(message)

    override fun record(message: String, level: Int, category: Int) = Unit
}
