package games.my.mrgs.internal.store

/**
 * The app store the game is sold in, as far as the service asks it: whether its billing answers
 * and the store country of the user.
 */
internal interface StoreApi {

    /** The country code received before, without asking the store. */
    fun getCachedCountryCode(): String?

    suspend fun isBillingReady(): Boolean

    suspend fun getCountryCode(): String?
}
