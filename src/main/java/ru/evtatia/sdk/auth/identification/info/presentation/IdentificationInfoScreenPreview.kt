/*
 * Shows IdentificationInfoScreen with a no-op back callback for previewing.
 */
package ru.evtatia.sdk.auth.identification.info.presentation

import androidx.compose.runtime.Composable

@Composable
private fun IdentificationInfoScreenPreview() {
    IdentificationInfoScreen({})
}
