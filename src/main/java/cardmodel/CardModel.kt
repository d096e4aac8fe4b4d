package cardmodel

/** What a card view shows of a bank card. */
class CardViewModel

object CardNumberFormatter {
    /** The digits of [number] in groups of four: "4111111111111111" gives "4111 1111 1111 1111". */
    fun format(number: String): String = digits(number).chunked(4).joinToString(" ")

    fun digits(number: String): String = number.filter { it.isDigit() }
}
