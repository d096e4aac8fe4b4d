/*
 * Holds the current amount and a nullable previous amount.
 */
package spay.payment

data class OrderAmountState(val amount: Amount, val oldAmount: Amount?)
