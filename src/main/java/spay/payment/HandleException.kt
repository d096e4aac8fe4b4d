/*
 * A reducer event that carries a BaseCheckResult and compares by value.
 */
package spay.payment

data class HandleException(
    val exception: BaseCheckResult,
) : ReducerEvent()
