/*
 * Each invocation calls c on the stored output and shows that result as the reducer's state.
 */
package ru.evtatia.sdk.auth.phone.confirm.impl

import ru.evtatia.sdk.march.l_2

class ProcessFifthStepLambda(
    private val _receiver: PhoneConfirmReducer,
    private val output: l_2.a_2
) {
    suspend operator fun invoke() =
            _receiver.showState(output.c())
}
