/*
 * Check result holding the device parameters that failed, kept in insertion order.
 */
package spay.payment

data class DeviceFailedCheck(val notPassedDeviceParams: LinkedHashMap<String, Any>) : BaseCheckResult()
