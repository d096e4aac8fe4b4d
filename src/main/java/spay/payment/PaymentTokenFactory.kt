package spay.payment

/**
 * Creates a [TextDescription] holding [text].
 */
fun create(
    source: String,
    tag: String,
    text: String
): TextDescription {
    return TextDescription(text = text)
}
