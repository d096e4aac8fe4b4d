/*
 * An Android CountDownTimer that fires about once a second and passes each tick, formatted as
 * minutes:seconds, and its finish to CountdownController.
 */
package ru.evtatia.sdk.two_fa.utils

import android.os.CountDownTimer
import java.util.Locale

class TickingCountDownTimer(
    private val controller: CountdownController,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1_000) {

    override fun onFinish() {
        controller.onFinish()
    }

    override fun onTick(millisUntilFinished: Long) {
        // Example: 125000 ms gives 2 and 5, so "02:05". Minutes are not capped at 59.
        val formatted = String.format(
            Locale.getDefault(),
            "%02d:%02d",
            millisUntilFinished / 60_000,
            (millisUntilFinished / 1_000) % 60
        )
        controller.onTick(formatted)
    }
}
