/*
 * Keeps one flag, on by default, and returns it cast to T for every feature asked. setListener
 * overwrites it with isEnabled from the listener, which must be an EventHolder.
 */
package spay.payment

/** Обработчик фичафлагов для Result. */
internal class ResultViewFeatureHandler : HelperCreditCardFeatureHandlerApi {
    private var resultViewEnabled = true

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> isEnabled(feature: SdkFeatureFlag): T {
        return resultViewEnabled as T
    }

    override fun setListener(listener: HelperCreditCardFeatureHandlerEventApi) {
        val event = (listener as EventHolder)
        resultViewEnabled = event.isEnabled
    }
}
