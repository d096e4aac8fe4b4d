/*
 * Decides, without suspending, which state follows a code change. It reads code and codeLength
 * from the CodeChanged input. It returns ConfirmCodeState when the code has at least codeLength
 * characters, and CodeTooShortState otherwise. State 0 returns at once, so state 1 only runs on an
 * outside resume.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package ru.evtatia.sdk.auth.email.confirm.impl

import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import ru.evtatia.sdk.auth.email.confirm.CodeChanged
import ru.evtatia.sdk.auth.email.confirm.CodeTooShortState
import ru.evtatia.sdk.auth.email.confirm.ConfirmCodeState
import ru.evtatia.sdk.auth.email.confirm.ConfirmInputResult

/**
 * Suspend lambda that checks whether the entered code has reached the
 * required length.
 */
internal class ValidateCodeLambda2(
    val owner: EmailConfirmFeature,
    val input: ConfirmInputResult,
    completion: Continuation<Any?>?
) : SuspendLambda(1, completion), Function1<Continuation<Any?>, Any?> {

    var label: Int = 0

    override fun create(completion: Continuation<*>): Continuation<Unit> =
        ValidateCodeLambda2(owner, input, completion = completion as Continuation<Any?>) as Continuation<Unit>

    override fun invoke(completion: Continuation<Any?>): Any? =
        ValidateCodeLambda2(owner, input, completion = completion).invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()

                val actor = owner.interactor
                // input must be a CodeChanged and owner.interactor a BaseConfirmEmailActor, or a
                // ClassCastException is thrown before any state is built.
                val action = input as CodeChanged
                val code = action.code
                val codeLength = action.codeLength

                label = 1
                actor as BaseConfirmEmailActor
                // Equal length counts as complete. With codeLength 6, "123456" gives
                // ConfirmCodeState and "1234" gives CodeTooShortState. A codeLength of 0 accepts
                // even an empty code.
                return if (code.length >= codeLength) {
                    ConfirmCodeState(code, codeLength)
                } else {
                    CodeTooShortState(code, codeLength)
                }
            }
            1 -> {
                return result.getOrThrow()
            }
        }
        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
}
