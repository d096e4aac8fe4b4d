/*
 * Runs a command and produces the ACTION its transform yields.
 */
package ru.evtatia.sdk.auth.api.account.select.commands

import ru.evtatia.sdk.march.Command

interface CommandExecutor<out ACTION, in COMMAND : Command<*, ACTION>> {
    suspend fun execute(command: COMMAND): ACTION
}
