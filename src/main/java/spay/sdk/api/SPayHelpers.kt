package spay.sdk.api

/** The payment helpers a merchant supports (SPaySdkInitConfig.HelperConfig). */
enum class SPayHelpers {
    DEBIT_CARD,
}
