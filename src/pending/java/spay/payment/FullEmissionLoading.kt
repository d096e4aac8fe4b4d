/*
 * Screen state whose text defaults to a LoadingState with no list entries.
 */
package spay.payment

data class FullEmissionLoading(override val text: LoadingState? = LoadingState(ru.evtatia.sdk.kassa.payments.l_2.Z, emptyList())): ScreenProvider()
