/*
 * Closed set of VkId UI states; Progress is the only case.
 */
package ru.evtatia.sdk.auth.socialAccounts.vkId.presentation

sealed interface VkIdUiState {

    data object Progress : VkIdUiState

}
