package ru.evtatia.sdk.guiCompose.views.form

import androidx.compose.ui.graphics.painter.Painter

/**
 * An options model of an action.
 *
 * @property painter The painter of the action.
 * @property onClick The callback of the action.
 * @property predicate The predicate of the action.
 */
data class ActionOptions(
    val painter: Painter,
    val onClick: () -> Unit,
    val predicate: () -> Boolean,
)
