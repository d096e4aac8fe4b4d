/*
 * A HelperBannerItem with a header, text and icon URL besides its deeplink and type.
 */
package spay.payment

internal data class MajorHelperBannerItem(
    val header: String,
    val text: String,
    override val deeplink: String,
    val iconUrl: String,
    override val type: String
): HelperBannerItem
