/*
 * Shows the wait sheet with a live countdown. A countdown timer is started for state.estimation
 * and reports the remaining milliseconds to a formatter. The formatter writes the text into
 * remainingTimeString, which the sheet content reads, so each tick recomposes the message.
 * onDismiss closes the sheet from the sheet itself, the cancel button and the timer.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package ru.evtatia.sdk.auth.waitConfirm.presentation

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.utils.CountDownTimerManager
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.YmModalBottomSheet

@Composable
internal fun WaitConfirmationScreen(
    state: Content,
    sheetState: SheetState,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // The text stays empty until the timer reports its first value.
    val remainingTimeString = remember { mutableStateOf("") }

    val updateRemainingTimeAction = remember(context) {
        fun(remainingTime: Long) {
            // Integer division drops the milliseconds. For example, 125000 ms gives 125 s, which
            // is 2 min 5 s and uses the minutes format, while 45000 ms gives 0 min and uses the
            // seconds-only format.
            val totalSeconds = remainingTime / 1000
            val minutes = totalSeconds / 60
            val seconds = totalSeconds % 60
            remainingTimeString.value = if (minutes != 0L) {
                context.getString(AuthStrings.timeMinutesSeconds, minutes, seconds)
            } else {
                context.getString(AuthStrings.timeSeconds, seconds)
            }
        }
    }

    // `onDismiss` goes to the timer as well as the sheet.
    // One timer per estimation, stopped when it changes or the sheet leaves the screen.
    DisposableEffect(state.estimation) {
        val timerManager = CountDownTimerManager(updateRemainingTimeAction, onDismiss)
        timerManager.startTimerIfNeed(state.estimation)
        onDispose { timerManager.cancel() }
    }

    YmModalBottomSheet(
        sheetState = sheetState,
        onDismiss = onDismiss,
        content = {
            WaitConfirmationSheetContent(onDismiss, remainingTimeString)()
        }
    )
}
