/*
 * Builds an eight-character password from lower-case, upper-case, digit and symbol groups, then
 * writes it into both password fields, marks both fields valid and passes it to the callback.
 */
package ru.evtatia.sdk.auth.password.create.presentation

import androidx.compose.runtime.MutableState
import ru.evtatia.sdk.auth.utils.PasswordCharacters
import ru.evtatia.sdk.auth.utils.nextRandomInt

@Suppress("detekt:LongParameterList")
internal fun generatePassword(
    onPasswordGenerated: (String) -> Unit,
    firstPasswordState: MutableState<String>,
    secondPasswordState: MutableState<String>,
    isValidFirstState: MutableState<Boolean>,
    isValidSecondState: MutableState<Boolean>
) {
    val random = PasswordCharacters.random
    // Each later upper bound shrinks by the counts already taken: lower 3 gives an upper bound of
    // 4, then upper 2 gives a digit bound of 3.
    val lowerCaseCount = random.nextRandomInt(1, 6)
    val upperCaseCount = random.nextRandomInt(1, 7 - lowerCaseCount)
    val digitsCount = random.nextRandomInt(1, 8 - lowerCaseCount - upperCaseCount)
    // Symbols take whatever remains, so the total is always eight: with counts 3, 2 and 1, symbols
    // get 2.
    val symbolCount = 8 - lowerCaseCount - upperCaseCount - digitsCount

    // Shuffled so that the character groups do not follow each other in order
    val password = (PasswordCharacters.lowerCase(lowerCaseCount) +
            PasswordCharacters.upperCase(upperCaseCount) +
            PasswordCharacters.digits(digitsCount) +
            PasswordCharacters.symbols(symbolCount)).shuffled().joinToString("")

    firstPasswordState.value = password
    secondPasswordState.value = password
    isValidFirstState.value = true
    isValidSecondState.value = true

    onPasswordGenerated(password)
}
