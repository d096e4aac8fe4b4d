/*
 * Shows a button that stays disabled until availableFrom. While waiting, the waiting text is
 * filled with the minutes:seconds countdown from CountdownController. Once the time has passed or
 * the countdown ends, the ready text shows and the button follows enabled.
 */
package ru.evtatia.sdk.two_fa.utils

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import org.threeten.bp.LocalDateTime

@Composable
fun ResendTimerButton(
    modifier: Modifier,
    @StringRes readyText: Int,
    @StringRes waitingText: Int,
    availableFrom: LocalDateTime,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // Empty until the first tick, so the waiting text first gets an empty argument.
    var time by remember { mutableStateOf("") }
    var available by remember { mutableStateOf(false) }

    val timerController = CountdownController(
        onTick = { time = it },
        onFinish = { available = true }
    )

    // Started once for each availableFrom: a timer started on every composition would start another
    // one on each tick.
    LaunchedEffect(availableFrom) { timerController.start(availableFrom) }

    // Recomputed from the clock on every composition, so an availableFrom that has already passed
    // shows the ready state without waiting for the timer's onFinish.
    available = availableFrom.isBefore(LocalDateTime.now())
    val text = if (available) stringResource(readyText) else stringResource(waitingText, time)
    views.buttons.FlatButtonView(text = text, modifier = modifier, enabled = available && enabled, onClick = onClick)
}
