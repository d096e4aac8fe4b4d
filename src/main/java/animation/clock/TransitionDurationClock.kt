package animation.clock

import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.RepeatMode
import animation.state.ClockState

class TransitionDurationClock(
    val animationClock: InfiniteTransitionComposeAnimation,
    val extraDuration: () -> Number
) : DurationClock {

    var time = ClockState(0, 0)

    fun <T> getIterationDuration(animation: InfiniteTransition.TransitionAnimationState<T, *>): Long {
        @Suppress("UNCHECKED_CAST")
        val animationSpec = animation.animationSpec as InfiniteRepeatableSpec<T>

        // Multiplication binds before the addition, so only durationMillis is doubled: with a delay
        // of 100 and a duration of 300 under Reverse this gives 100 + 600 = 700 before unit
        // conversion.
        val v = animationSpec.animation
            .vectorize(animation.typeConverter)
        // A reversing iteration runs its duration twice, the delay once.
        return DurationUnits.fromSpecDuration(
            v.delayMillis.toLong() + v.durationMillis *
                    if (animationSpec.repeatMode === RepeatMode.Reverse) 2 else 1
        )
    }

    /**
     * With no children, maxOrNull gives null and the result falls back to 0.
     */
    fun getMaxChildDuration(): Long =
        DurationUnits.toClockDuration(
            animationClock.animationObject.animations
                .map {
                    // Throws ClassCastException if any child is not this type.
                    val transition = it as InfiniteTransition.TransitionAnimationState<*, *>
                    getIterationDuration(transition)
                }
                .maxOrNull() ?: 0L
        )

    override val maxDuration: Long
        get() {

            // Example: a longest child of 300 and an extra of 500 give 500.
            return maxOf(
                getMaxChildDuration(),
                extraDuration().toLong())
        }
}
