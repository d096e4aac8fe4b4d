/*
 * Launches a DisableFlagLambda for the holder through the holder's callbacks, which are cast to
 * LaunchScope.
 */
package ru.fp.sdk.corext

class LaunchAction(val holder: StateHolder3) : () -> Unit {
    override fun invoke() {
        val source = holder.callbacks
        val disableFlag = DisableFlagLambda(holder, null)
        (source as LaunchScope).launch(disableFlag)
    }
}
