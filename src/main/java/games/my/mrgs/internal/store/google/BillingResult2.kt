/*
 * Holds a response code and a debug message. The secondary constructor reads both by reflection
 * from a billing library result object.
 */
package games.my.mrgs.internal.store.google

internal class BillingResult2(val responseCode: Int, val debugMessage: String) {
    constructor(obj: Any) : this(
        obj.javaClass.getMethod("getResponseCode").invoke(obj) as Int,
        obj.javaClass.getMethod("getDebugMessage").invoke(obj) as String
    )
}
