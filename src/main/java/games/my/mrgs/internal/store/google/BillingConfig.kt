/*
 * Reads the country code by reflection, and throws if the getter is missing or returns null.
 */
package games.my.mrgs.internal.store.google

internal class BillingConfig(obj: Any) {

    val countryCode: String = obj.javaClass.getMethod("getCountryCode").invoke(obj) as String

}
