/*
 * Password-entry effect carrying the Process for the next step.
 */
package ru.evtatia.sdk.auth.password.enter

import ru.evtatia.sdk.auth.api.Process

internal data class ShowNextStep(val process: Process) : PasswordEnterEffect()
