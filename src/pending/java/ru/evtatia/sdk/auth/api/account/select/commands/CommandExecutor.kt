package ru.evtatia.sdk.auth.api.account.select.commands

import ll.b_2

/**
 * The command type fixes the action type the executor must return.
 */
interface CommandExecutor<out ACTION, in COMMAND : b_2<*, ACTION>> {
    suspend fun execute(command: COMMAND): ACTION
}
