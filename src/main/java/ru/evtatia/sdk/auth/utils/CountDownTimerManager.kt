package ru.evtatia.sdk.auth.utils

import android.os.CountDownTimer

import org.threeten.bp.Duration
import org.threeten.bp.OffsetDateTime

/**
 * Each startTimerIfNeed call cancels the previous CountDownTimer, if any, before starting a new
 * one; a caller keeps one manager and cancels it when it goes away.
 */
internal class CountDownTimerManager(
    private val onTick: (Long) -> Unit,
    private val onFinish: () -> Unit
) {

    private var activeTimer: CountDownTimer? = null

    private fun checkTime(
        time: OffsetDateTime?,
        onTimeOver: () -> Unit,
        onHaveTime: (OffsetDateTime) -> Unit
    ) {
        // A null or past limit counts as expired, so onFinish runs at once without a timer.
        if (time != null && time.isAfter(OffsetDateTime.now())) {
            onHaveTime(time)
        } else {
            onTimeOver()
        }
    }

    private fun takeDurationFromNow(time: OffsetDateTime): Long {
        // Checked again because time passes after checkTime. A non-future time gives 0 instead of
        // a negative duration.
        if (!time.isAfter(OffsetDateTime.now())) {
            return 0L
        }
        return Duration.between(OffsetDateTime.now(), time)
            .toMillis()
    }

    /** Stops the running timer, if any, so it fires no more callbacks; for a caller that goes away. */
    fun cancel() {
        activeTimer?.cancel()
        activeTimer = null
    }

    fun startTimerIfNeed(dateTimeLimit: OffsetDateTime?) {
        cancel()
        checkTime(dateTimeLimit, {
            onFinish()
        }) {
            val duration = takeDurationFromNow(it)
            // Ticks every 1000 ms. A limit 5 s ahead starts the countdown at about 5000.
            val timer = object : CountDownTimer(duration, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    this@CountDownTimerManager.onTick(millisUntilFinished)
                }

                override fun onFinish() {
                    this@CountDownTimerManager.onFinish()
                }
            }
            activeTimer = timer
            timer.start()
        }
    }
}
