/*
 * Turns the BNPL plan's payment schedule into display rows, one per payment and in the same order,
 * and flags the first and last rows.
 */
package spay.payment

import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody

class BnplListLambda(
    private val body: PaymentPlanBnplResponseBody?,
) {
    suspend operator fun invoke(): List<BnplPaymentItem>? {
        // A null body, plan or payment list returns null rather than an empty list, while an empty
        // payment list returns an empty list.
        val payments = body?.graphBnpl?.payments ?: return null
        val bnplItems = mutableListOf<BnplPaymentItem>()
        var lastIndex = 0
        for (index in payments.indices) {
            val payment = payments[index]
            // The first payment gets a fixed label, the others show their date.
            val apiDate = if (index == 0) {
                TextWithArgs(R.string.spay_bnpl_first_payment, emptyList())
            } else {
                val date = payment.date
                PlainText(date)
            }
            // lastIndex always equals the number of rows added so far, so each insert appends.
            // Three payments give flags (true,false), (false,false), (false,true), and a single
            // payment is both first and last.
            bnplItems.add(
                lastIndex,
                BnplPaymentItem(
                    apiDate,
                    payment.amount,
                    payment.currencyCode,
                    index == 0,
                    index == body.graphBnpl!!.payments!!.size - 1
                )
            )
            lastIndex = lastIndex + 1
        }
        return bnplItems
    }
}
