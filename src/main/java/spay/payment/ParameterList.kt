/*
 * Wraps a list of ParameterKey values, exposed as a JVM field.
 */
package spay.payment

internal class ParameterList(@JvmField val parameters: List<zone.bi.mobile.fingerprint.api.ParameterKey>) : zone.bi.mobile.fingerprint.api.settings.a_2()
