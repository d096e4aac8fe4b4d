package spay.payment

/**
 * A promo banner of a payment helper: it opens [deeplink]; [type] tells the kind of banner.
 */
interface HelperBannerItem {
    val deeplink: String
    val type: String
}
