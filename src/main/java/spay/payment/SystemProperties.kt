package spay.payment

/** Handed to the device check with the fingerprint SDK's factory; the first commit reads none of it. */
class SystemProperties
