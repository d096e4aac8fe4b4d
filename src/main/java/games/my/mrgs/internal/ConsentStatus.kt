package games.my.mrgs.internal

/**
 * How the consent step ended: collected, not needed outside the TCF countries, or given up after
 * the timeout.
 */
enum class ConsentStatus {
    FINISHED,
    NOT_TCF_COUNTRY,
    TIMEOUT
}
