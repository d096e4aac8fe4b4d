package crypto

/** Pairs a key with the value that belongs to it, as the alias tables and profile maps store them. */
object ByteSplitter {
    @JvmStatic
    fun <A, B> split(key: A, value: B): Pair<A, B> = Pair(key, value)
}
