/*
 * Stores a Number argument as the timer's remaining time, converted to Long.
 */
package spay.payment

internal class LongSetterLambda(val target: TimerViewModel) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        target.remainingTime = (value as Number).toLong()
    }
}
