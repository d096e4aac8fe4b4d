package animation.clock

import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.ui.tooling.animation.e_2
import animation.state.ClockState

class TransitionDurationClock(
    val animationClock: e_2,
    val extraDuration: () -> Number
) : DurationClock {

    var time = ClockState(0, 0)

    fun <T> getIterationDuration(animation: InfiniteTransition.a_2<T, *>): Long {
        @Suppress("UNCHECKED_CAST")
        val animationSpec = animation.d() as InfiniteRepeatableSpec<T>

        // Multiplication binds before the addition, so only g() is doubled: with f() = 100 and g()
        // = 300 under Reverse this gives 100 + 600 = 700 before unit conversion.
        val v = animationSpec.f()
            .a(animation.l())
        // A reversing iteration runs its duration twice, the delay once.
        return DurationUnits.fromSpecDuration(
            v.f().toLong() + v.g() *
                    if (animationSpec.g() === RepeatMode.Reverse) 2 else 1
        )
    }

    /**
     * With no children, maxOrNull gives null and the result falls back to 0.
     */
    fun getMaxChildDuration(): Long =
        DurationUnits.toClockDuration(
            animationClock.b().g()
                .map {
                    // Throws ClassCastException if any child is not this type.
                    val transition = it as InfiniteTransition.a_2<*, *>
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
