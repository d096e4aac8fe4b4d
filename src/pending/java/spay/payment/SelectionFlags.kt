package spay.payment

internal class SelectionFlags : HelperCreditCardFeatureHandlerApi {
    private var firstSet: Boolean = false
    private var secondSet: Boolean = false
    private var thirdSet: Boolean = false
    /**
     * A null feature gives false; a non-BonusType value throws on the cast.
     */
    override fun isEnabled(feature: SdkFeatureFlag?): Boolean {
        return when ((feature as BonusType? ?: return false)) {
            BonusType.ONLY_FIRST -> firstSet
            BonusType.ONLY_SECOND -> secondSet
            BonusType.ONLY_THIRD -> thirdSet
            BonusType.SECOND_AND_THIRD -> {
                // Besides the second or third flag, this case also requires the first.
                firstSet && (secondSet || thirdSet)
            }
            BonusType.ALL -> (firstSet || secondSet || thirdSet)
        }
    }

    /**
     * Flags are only ever set, never cleared. A null listener is ignored.
     */
    override fun setListener(listener: SelectionEvent?) {
        when (listener as AgreementUtils? ?: return) {
            TermsAgreement -> firstSet = true
            PrivacyAgreement -> secondSet = true
            NoopAnalyticsSink -> thirdSet = true
            else -> Unit
        }
    }
}
