package spay.payment

/** The device check's fingerprint: the signed payload of [FingerprintSensorList]'s parameters. */
interface FingerprintService {
    fun collectPayload(): String
}
