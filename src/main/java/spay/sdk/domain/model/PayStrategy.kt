package spay.sdk.domain.model

import spay.sdk.api.SPaymentTool

/**
 * How the order is paid; its tool type tells the order screen what to load.
 */
sealed class PayStrategy(val toolType: SPaymentTool = SPaymentTool.CARDS) {
    object PayWithCards : PayStrategy()
    object PayWithBonuses : PayStrategy()
    object PayWithPartsOnly : PayStrategy()
}
