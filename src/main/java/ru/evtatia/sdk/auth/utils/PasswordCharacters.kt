/*
 * Picks random characters from four fixed groups using one shared SecureRandom. Each call returns
 * exactly count characters, and repeats are allowed.
 */
package ru.evtatia.sdk.auth.utils

import java.security.SecureRandom

/**
 * Random characters of each group that a generated password mixes.
 */
internal object PasswordCharacters {
    val random = SecureRandom()

    private const val LOWER = "abcdefghijklmnopqrstuvwxyz"
    private const val UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
    private const val DIGITS = "0123456789"
    private const val SYMBOLS = "!@#$%^&*()-_=+?"

    fun lowerCase(count: Int): List<Char> = pick(LOWER, count)
    fun upperCase(count: Int): List<Char> = pick(UPPER, count)
    fun digits(count: Int): List<Char> = pick(DIGITS, count)
    fun symbols(count: Int): List<Char> = pick(SYMBOLS, count)

    /**
     * nextInt(length) yields an index from 0 to length-1. A count of 0 gives an empty list, and a
     * negative count makes List throw IllegalArgumentException.
     */
    private fun pick(from: String, count: Int): List<Char> = List(count) { from[random.nextInt(from.length)] }
}
