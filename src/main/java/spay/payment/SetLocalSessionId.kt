/*
 * Action that carries a generated local session id to the store.
 */
package spay.payment

internal data class SetLocalSessionId(val localSessionId: String) : SdkAction()
