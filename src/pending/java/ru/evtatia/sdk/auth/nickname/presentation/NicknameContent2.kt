/*
 * Shows ContentState inside a Box padded by the given PaddingValues.
 */
package ru.evtatia.sdk.auth.nickname.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun NicknameScreenContent(
    viewState: NicknameContent,
    placeholder: String,
    onNicknameChange: (String) -> Unit,
    onSubmit: () -> Unit,
    padding: PaddingValues
) {
    Box(
        modifier = Modifier.padding(padding)
    ) {
        // The placeholder is passed on as ContentState's title, and onSubmit becomes its action
        // click, so the parameter names differ between the two signatures.
        ContentState(
            state = viewState,
            title = placeholder,
            onNicknameChanged = onNicknameChange,
            onActionClick = onSubmit
        )
    }
}
