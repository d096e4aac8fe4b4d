/*
 * Writes each emitted total into the summary's total field as the formatted amount plus currency,
 * where a null currency becomes an empty string. A null binding throws
 * BindingNotInitializedException.
 */
package spay.payment

import kotlinx.coroutines.flow.FlowCollector

import ru.evtatia.sdk.kassa.payments.l_2

class TotalAmountCollector(
    val bindingHolder: PaymentSummaryFragment
) : FlowCollector<TotalAmount> {

    override suspend fun emit(value: TotalAmount) {
        val binding = bindingHolder.binding ?: throw BindingNotInitializedException
        (binding as SummaryBinding).spaySlobActvTotal.text =
            binding.spaySlobActvTotal.context.getString(
                l_2.G,
                AmountFormatter.format(value.amount),
                value.currency ?: ""
            )
    }
}
