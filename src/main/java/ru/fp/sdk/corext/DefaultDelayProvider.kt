/*
 * Supplies a new RateState built from 500L on every invoke call.
 */
package ru.fp.sdk.corext

internal object DefaultDelayProvider : () -> RateState {
    override fun invoke(): RateState = RateState(500L)
}
