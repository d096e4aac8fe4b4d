/*
 * Returns the data contract's status as text; the cast fails unless it is an SPayDataContractImpl.
 */
package spay.payment

class StatusStringLambda(private  val repository:SetSPayData) {
    fun invoke(): String {
        return  (repository.sPayDataContract as SPayDataContractImpl).status.toString()
    }
}
