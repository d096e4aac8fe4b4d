/*
 * Turns a VkId.State into the matching VkIdUiState, with Progress mapping to Progress.
 */
package ru.evtatia.sdk.auth.socialAccounts.vkId.presentation

import ru.evtatia.sdk.auth.socialAccounts.vkId.VkId

fun VkId.State.mapToUiState() = when (this) {
    VkId.State.Progress -> VkIdUiState.Progress
}
