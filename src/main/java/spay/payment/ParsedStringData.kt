/*
 * Holds a processed string together with its links and substring indexes.
 */
package spay.payment

internal data class ParsedStringData(
    val resultString: String,
    val links: List<Any>,
    val substringIndexes: List<Any>
)
