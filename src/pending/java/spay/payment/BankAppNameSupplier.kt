/*
 * Builds a StateFlow with a fixed value: a formatted string resource whose only argument is the
 * bank app name from the SDK config.
 */
package spay.payment

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class BankAppNameSupplier(
	private val viewModel: SPayRedirectViewModel,
) : () -> StateFlow<ResourceFormat> {
	override fun invoke(): StateFlow<ResourceFormat> {
		// Falls back to an empty name when the SDK config is not available
		val bankApp = runCatching {
			val config = viewModel.sPaySdkConfigRepository.config ?: throw MissingConfigError
			config.localization.bankApp
		}.getOrNull() ?: ""
		// The name goes into a one-element list that is used as the resource's format argument.
		val bankAppFlow = MutableStateFlow(
			ResourceFormat(
				StringResource(ru.evtatia.sdk.kassa.payments.l_2.y, arrayOf<Any>(bankApp).toList()),
			),
		).asStateFlow()
		return bankAppFlow
	}
}
