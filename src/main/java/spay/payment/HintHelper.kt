package spay.payment

/**
 * Data class: hints with equal priority and text compare equal.
 */
data class HintHelper(
	val priority: Int,
	val text: TextValue,
)
