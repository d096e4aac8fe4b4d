package masking

/** A card number: 13 to 19 digits standing alone. */
private val PAN = Regex("(?<!\\d)\\d{13,19}(?!\\d)")

/**
 * Masks every card number in the text: the first six and the last four digits stay, the digits
 * between become '*'.
 */
fun String.obfuscatePan(): String = PAN.replace(this) { match ->
    val pan = match.value
    pan.take(6) + "*".repeat(pan.length - 10) + pan.takeLast(4)
}
