package spay.payment

/** Back from a screen, with the view it came from and whether it ended in an error. */
data class EmptyPayload(val view: EventSink, val isError: Boolean) : SdkAction()
