/*
 * Keeps three flags that setListener turns on and isEnabled reads. Passing one of three specific
 * singletons sets its flag. Each BonusType maps to one flag or to a combination of flags. The
 * flags are only ever set to true.
 */
package spay.payment

class SelectionFlags : HelperCreditCardFeatureHandlerApi {
    internal var firstSet: Boolean = false
    internal var secondSet: Boolean = false
    internal var thirdSet: Boolean = false
    override fun isEnabled(feature: SdkFeatureFlag?): Boolean {
        // A null feature returns false; a non-null feature that is not a BonusType throws
        // ClassCastException.
        return when ((feature as BonusType? ?: return false)) {
            BonusType.S_BONUSES_V1 -> firstSet
            BonusType.S_BONUSES_V2 -> secondSet
            BonusType.S_BONUSES_V2_FIX -> thirdSet
            BonusType.BOTH -> {
                // Needs the first flag plus at least one of the others; for example, first and
                // third set gives true.
                firstSet && (secondSet || thirdSet)
            }
            BonusType.ONE_OF -> (firstSet || secondSet || thirdSet)
        }
    }

    override fun setListener(listener: FeatureListener?) {
        // A null listener returns without changes, and any other listener is ignored.
        when (listener as AgreementUtils? ?: return) {
            DefaultAgreement.INSTANCE -> firstSet = true
            NoAgreement.INSTANCE -> secondSet = true
            NoopAnalyticsSink.INSTANCE -> thirdSet = true
            else -> Unit
        }
    }
}
