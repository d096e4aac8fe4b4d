/*
 * Supplies the merchant's phone number as a StateFlow that holds the value read once and never
 * changes.
 */
package spay.payment

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MerchantPhoneNumberProvider(
	private val viewModel: SPayBnplViewModel,
) : () -> StateFlow<String?> {
	override fun invoke(): StateFlow<String?> {
		// The cast throws unless the view model is a BnplViewModelImpl, and null merchant data
		// throws MissingMerchantDataError.
		val data = (viewModel as BnplViewModelImpl).merchantData ?: throw MissingMerchantDataError
		return MutableStateFlow(data.phoneNumber).asStateFlow()
	}
}
