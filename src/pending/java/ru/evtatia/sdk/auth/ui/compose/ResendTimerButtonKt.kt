/*
 * Shows a resend action that stays disabled while a countdown to availableFrom runs, then becomes
 * a clickable resend label once that moment passes. A CountdownTimer started in a disposable
 * effect writes the remaining time into timerTxt and sets enabled when it finishes. Each
 * recomposition also recomputes enabled from the current clock, and both states drive the label
 * text, clickability and color.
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
import ru.evtatia.sdk.auth.utils.CountdownTimer
import theme.AppTheme

@Composable
internal fun ResendTimerButton(
    modifier: Modifier,
    @StringRes resendTextRes: Int,
    @StringRes timerTextRes: Int,
    availableFrom: OffsetDateTime,
    enableClick: Boolean,
    onClick: () -> Unit
) {
    // UTC keeps the local offset out of the mm:ss rendering, so a tick value of 65000 ms shows as
    // 01:05.
    val formatter = SimpleDateFormat("mm:ss", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    val timerTxt = remember { mutableStateOf("") }
    val enabled = remember { mutableStateOf(false) }

    // Each tick rewrites the countdown text, and the finish callback switches the button to its
    // resend state. One timer per deadline, stopped when the deadline changes or the button leaves
    // the screen.
    DisposableEffect(availableFrom) {
        val timer = CountdownTimer(
            { ms -> timerTxt.value = formatter.format(Date(ms)) },
            { enabled.value = true }
        )
        timer.start(availableFrom)
        onDispose { timer.cancel() }
    }

    // Because this comes from the clock, a deadline already in the past shows the resend text on
    // the first frame, before any timer callback fires.
    enabled.value = availableFrom.isBefore(OffsetDateTime.now())

    val text = if (enabled.value) stringResource(id = resendTextRes)
    else stringResource(timerTextRes, timerTxt.value)

    // Clicking and the accent color both need the deadline passed and enableClick true; otherwise
    // the text ignores taps and is drawn in the secondary color.
    Text(
        text = text,
        modifier = modifier
            .clip(RoundedCornerShape(AppTheme.dimens.cornerRadius))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = true),
                enabled = enabled.value && enableClick,
                onClick = onClick
            )
            .padding(horizontal = AppTheme.dimens.horizontal, vertical = AppTheme.dimens.vertical),
        color = if (enabled.value && enableClick) AppTheme.colors.accent.tint.primary
        else AppTheme.colors.text.secondary,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.body
    )

}
