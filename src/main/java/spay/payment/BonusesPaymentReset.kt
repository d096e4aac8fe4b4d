/*
 * Clears the three selection flags of the bonuses payment method in the remote flags' defaults. It
 * works on whichever entry is a SelectionFlags, first the plain key and then the V2 key, and sets
 * all three flags to false on that object.
 */
package spay.payment

class BonusesPaymentReset(
    val repository: SPayRepository,
    reducer: SdkReducer,
    val featuresHandler: RemoteFlagsHolder
) {

    companion object {

        // Falls back to the V2 bonuses flags when the first set is absent.
        @JvmStatic
        fun resetBonusesPaymentFlags(reset: BonusesPaymentReset) {
            val featuresHandler = reset.featuresHandler
            val selectionFlags: SelectionFlags? = featuresHandler.defaultFlags[PaymentMethodType2.S_BONUSES_PAYMENT]
                .let { it as? SelectionFlags }
                ?: featuresHandler.defaultFlags[PaymentMethodType2.S_BONUSES_PAYMENT_V2]
                    .let { it as? SelectionFlags }

            // If neither entry is a SelectionFlags, nothing changes. Otherwise the flags are set
            // on the object the map returned, not on a copy.
            selectionFlags?.apply {
                firstSet = false
                secondSet = false
                thirdSet = false
            }
        }
    }
}
