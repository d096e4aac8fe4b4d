package spay.payment

/**
 * Keeps the given order; entries may be null.
 */
internal class ParameterList(val parameters: List<Any?>) : zone.bi.mobile.fingerprint.api.settings.a_2()
