package spay.payment

/**
 * Base type of DefaultAgreement, NoAgreement, NoopAnalyticsSink.
 */
interface AgreementUtils : FeatureListener
