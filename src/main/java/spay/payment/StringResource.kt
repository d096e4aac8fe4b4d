package spay.payment

/** A screen's text: a string resource with its format arguments. */
data class StringResource(val id: Int, val args: List<Any>) : ScreenState()
