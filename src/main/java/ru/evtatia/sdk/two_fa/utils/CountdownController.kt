/*
 * Turns a target time into a countdown: a null or past time calls onFinish at once, otherwise a
 * TickingCountDownTimer runs for the remaining milliseconds and reports through onTick and
 * onFinish.
 */
package ru.evtatia.sdk.two_fa.utils

import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime

class CountdownController(val onTick: (String) -> Unit, val onFinish: () -> Unit) {

    fun start(time: LocalDateTime?) {
        // isAfter is strict, so a time equal to now also finishes at once.
        if (time == null || !time.isAfter(LocalDateTime.now())) {
            invokeFinish()
        } else {
            startTimer(time)
        }
    }

    private fun invokeFinish() {
        onFinish()
    }

    private fun startTimer(time: LocalDateTime) {
        var intervalMillis: Long = 0
        if (time.isAfter(LocalDateTime.now())) {
            val duration = Duration.between(LocalDateTime.now(), time)
            intervalMillis = duration.toMillis()
        }

        val countDownTimer = TickingCountDownTimer(this, intervalMillis)
        countDownTimer.start()
    }

}
