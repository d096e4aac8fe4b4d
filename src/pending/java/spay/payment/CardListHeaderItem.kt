/*
 * Data holder for a card list header, carrying only its title.
 */
package spay.payment

data class CardListHeaderItem(
    val title: HeaderTitle
)
