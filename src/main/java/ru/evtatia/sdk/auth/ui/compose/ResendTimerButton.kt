/*
 * Shows a resend control whose text counts down to a deadline and becomes a clickable title once
 * the deadline has passed. Remembered state holds the formatted remaining time and a time-up flag.
 * A CountDownTimerManager started in a DisposableEffect updates that state through two callbacks,
 * and each recomposition also re-checks the deadline against the clock. Clicks and the tint colour
 * need both the passed deadline and the caller's enabled flag.
 */
package ru.evtatia.sdk.auth.ui.compose

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.threeten.bp.OffsetDateTime

import ru.evtatia.sdk.auth.utils.CountDownTimerManager
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@Composable
fun ResendTimerButton(
    modifier: Modifier,
    @StringRes titleResId: Int,
    @StringRes formatResId: Int,
    availableFrom: OffsetDateTime,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // UTC makes a millisecond count read as a plain duration, so 95000 ms formats as "01:35"
    // rather than being shifted by the local time-zone offset.
    val timeFormat = SimpleDateFormat("mm:ss", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    val timeText = remember {
        mutableStateOf("")
    }
    val isTimeUp = remember {
        mutableStateOf(false)
    }
    val tickCallback = remember(timeFormat) {
        { millisUntilFinished: Long ->
            timeText.value = timeFormat.format(Date(millisUntilFinished))
            Unit
        }
    }
    val finishCallback = remember {
        {
            isTimeUp.value = true
            Unit
        }
    }
    // One timer per deadline, stopped when the deadline changes or the button leaves the screen.
    DisposableEffect(availableFrom) {
        val timerManager = CountDownTimerManager(tickCallback, finishCallback)
        timerManager.startTimerIfNeed(availableFrom)
        onDispose { timerManager.cancel() }
    }
    // Recomputed from the clock on each recomposition, so a new future deadline clears a flag set
    // by an earlier finish callback.
    isTimeUp.value = availableFrom.isBefore(OffsetDateTime.now())
    // Before the deadline, the format resource gets the countdown text as its only argument. Until
    // the first tick arrives, that text is still the initial empty value.
    val text = when {
        isTimeUp.value -> stringResource(id = titleResId)
        else -> stringResource(id = formatResId, timeText.value)
    }
    Text(
        modifier = modifier
            .clip(RoundedCornerShape(YooTheme.dimens.radiusS))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = true),
                enabled = isTimeUp.value && enabled,
                onClick = onClick
            )
            .padding(
                horizontal = YooTheme.dimens.spaceM,
                vertical = YooTheme.dimens.spaceS
            ),
        text = text,
        style = YooTheme.typography.body,
        color = if (isTimeUp.value && enabled) {
            YooTheme.colors.theme.tint
        } else {
            YooTheme.colors.type.disable
        },
        textAlign = TextAlign.Center
    )
}
