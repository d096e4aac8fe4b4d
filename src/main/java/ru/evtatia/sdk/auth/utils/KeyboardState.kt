package ru.evtatia.sdk.auth.utils

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState

/**
 * Whether the soft keyboard is open, as Compose state.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun keyboardAsState(): State<Boolean> = rememberUpdatedState(WindowInsets.isImeVisible)
