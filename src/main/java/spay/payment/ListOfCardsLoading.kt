/*
 * Screen provider whose state is always the same cards-loading string resource, built with no
 * format arguments.
 */
package spay.payment

internal class ListOfCardsLoading : ScreenProvider() {

    private val text = StringResource(ru.evtatia.sdk.kassa.payments.R.string.spay_cards_loading, emptyList())

    override fun createState(): StringResource {
        return text
    }

    /**
     * Equality and hashCode both rest only on text, so they stay consistent with each other.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ListOfCardsLoading) return false

        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }

    override fun toString(): String {
        return "ListOfCardsLoading(" +
                "text=$text" +
                ")"
    }
}
