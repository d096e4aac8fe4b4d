/*
 * Represents one payment card as a PaymentToolItem and adds a payment id, a background color, a
 * status image and a precalculated bonus count. equals and hashCode use the same nine fields, so
 * equal cards always have equal hash codes.
 */
package spay.payment

/**
 * The internal constructor lets only code in the same module create cards.
 */
class BankCard internal constructor(
    val paymentId: Int,
    val backgroundColor: Int,
    val statusImage: Int,
    override val numberResId: Int,
    override val pluralsResId: Int?,
    override val number: String,
    override val cardsCount: Int?,
    override val title: CardTitle,
    override val name: String,
    override val cardLogo: String?,
    override val active: Boolean,
    override val precalculatedBonuses: Int?,
) : PaymentToolItem(
    title = title,
    name = name,
    numberResId = numberResId,
    pluralsResId = pluralsResId,
    number = number,
    cardsCount = cardsCount,
    cardLogo = cardLogo,
) {

    // backgroundColor, statusImage and active take no part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BankCard) return false
        if (paymentId != other.paymentId) return false
        if (numberResId != other.numberResId) return false
        if (pluralsResId != other.pluralsResId) return false
        if (number != other.number) return false
        if (cardsCount != other.cardsCount) return false
        if (title != other.title) return false
        if (name != other.name) return false
        if (cardLogo != other.cardLogo) return false
        if (precalculatedBonuses != other.precalculatedBonuses) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash follows the 31-multiplier pattern: with paymentId 1 and numberResId 2, the
        // value after the next step is 31 * 1 + 2 = 33.
        var result = paymentId
        result = 31 * result + numberResId
        // A null nullable field adds 0, so null and a value hashing to 0 collide here, even though
        // equals still tells them apart.
        result = 31 * result + (pluralsResId ?: 0)
        result = 31 * result + number.hashCode()
        result = 31 * result + (cardsCount ?: 0)
        result = 31 * result + title.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (cardLogo?.hashCode() ?: 0)
        result = 31 * result + (precalculatedBonuses?.hashCode() ?: 0)
        return result
    }

    /**
     * toString shows backgroundColor and statusImage, which equals ignores, leaves out active, and
     * puts precalculatedBonuses in quotes.
     */
    override fun toString(): String =
        "BankCard(paymentId=$paymentId, backgroundColor=$backgroundColor, statusImage=$statusImage, " +
            "numberResId=$numberResId, pluralsResId=$pluralsResId, number='$number', cardsCount=$cardsCount, " +
            "title=$title, name='$name', cardLogo=$cardLogo, precalculatedBonuses='$precalculatedBonuses')"
}
