/*
 * Event that carries the entered phone number; toString prints it under the
 * OnContinueButtonClickedEvent label.
 */
package spay.payment

data class ContinueButtonClickedEvent(
    val phoneNumber: String
) : BaseRepository() {
    override fun toString(): String {
        return "OnContinueButtonClickedEvent(phoneNumber=$phoneNumber)"
    }
}
