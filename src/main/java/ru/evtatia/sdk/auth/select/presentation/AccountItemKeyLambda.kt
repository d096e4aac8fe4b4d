package ru.evtatia.sdk.auth.select.presentation

/**
 * Reads the item at the given index and always returns null.
 */
internal class AccountItemKeyLambda(private val items: List<*>) : (Int) -> Any? {

    /**
     * Never returns a key, but indexing still throws IndexOutOfBoundsException for an index
     * outside items.
     */
    override fun invoke(index: Int): Nothing? {
        items[index]
        return null
    }
}
